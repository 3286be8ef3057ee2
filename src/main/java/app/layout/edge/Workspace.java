package app.layout.edge;

/**
 * The path search of a routing run.
 */
class Workspace {
	final RoutingGraph graph;
	/**
	 * One search per workspace, active from the start.
	 */
	private final Search search = new Search();

	Workspace(RoutingGraph graph) {
		this.graph = graph;
	}

	Search getSearch() {
		return search;
	}
}
