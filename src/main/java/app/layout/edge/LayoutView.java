package app.layout.edge;

import app.reflect.Node;

/**
 * The settings of a routing run as the connector steps see them: its obstacle frame and the
 * styles of the edges.
 */
class LayoutView extends RouteContext {
	private final RoutingGraph graph;

	/** Takes the settings of the given context; the run's data is read from graph. */
	LayoutView(RouteContext settings, app.layout.Layout layout) {
		// Only grid, scope, node distance, rerouting and duration are taken over. Polyline
		// settings, label flags and the obstacle frame keep their defaults here.
		setGrid(settings.getFlowHelper());
		setScope(settings.getScope());
		setMinNodeToEdge(settings.getMinNodeToEdge());
		setEnableRerouting(settings.isEnableRerouting());
		setMaximalDuration(settings.getMaximalDuration());
		// The graph is made after the settings are copied and before the workspace, which is built
		// from it.
		graph = new RoutingGraph(layout, this);
		setWorkspace(new Workspace(graph));
	}

	RoutingGraph graph() {
		return graph;
	}

	LayoutView view() {
		return this;
	}

	ViewFrame frame() {
		return getLayout();
	}

	EdgeStyle style(Node e) {
		return graph.get(e);
	}
}
