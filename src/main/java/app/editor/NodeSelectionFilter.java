package app.editor;

import z.reflect.Node;
import z.util.Filter;

/**
 * Accepts the selected vertices of a graph.
 */
final class NodeSelectionFilter implements Filter {
	private final LayoutGraph graph;

	NodeSelectionFilter(LayoutGraph graph) {
		this.graph = graph;
	}

	public boolean accept(Object o) {
		// Objects that are not nodes are rejected; nodes are judged by the graph's selection.
		return o instanceof Node && graph.isSelected((Node) o);
	}
}
