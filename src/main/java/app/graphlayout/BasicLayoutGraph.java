package app.graphlayout;

import app.reflect.Graph;
import app.reflect.Node;

/**
 * A graph that layout stages work on.
 */
public class BasicLayoutGraph extends Graph {
	/**
	 * Returns the edge of this graph that the handle stands for, or null.
	 */
	public Node getEdge(EdgeHandle handle) {
		// Identity check: an edge of another graph, or a handle that is no Node, yields null.
		return handle instanceof Node && ((Node) handle).getGraph() == this ? (Node) handle : null;
	}
}
