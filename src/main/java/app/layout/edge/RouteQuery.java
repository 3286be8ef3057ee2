package app.layout.edge;

import app.reflect.Node;

/**
 * A request to the path search: the route of one edge.
 */
class RouteQuery {
	final Workspace workspace;
	final RoutingGraph graph;
	/**
	 * Null until setEdge; a Search answers null for a query without an edge.
	 */
	private Node edge;

	RouteQuery(Workspace workspace, RoutingGraph graph) {
		this.workspace = workspace;
		this.graph = graph;
	}

	void setEdge(Node edge) {
		this.edge = edge;
	}

	Node edge() {
		return edge;
	}
}
