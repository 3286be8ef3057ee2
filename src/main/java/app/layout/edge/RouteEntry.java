package app.layout.edge;

import app.reflect.Node;

/**
 * An edge with its route.
 */
class RouteEntry {
	/**
	 * Pairs an edge with the route laid for it in this run.
	 */
	final Node node;
	final LayoutNode segment;

	RouteEntry(Node node, LayoutNode segment) {
		this.node = node;
		this.segment = segment;
	}
}
