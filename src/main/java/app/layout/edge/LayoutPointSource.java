package app.layout.edge;

import java.util.List;

import app.layout.Layout;
import app.reflect.Node;

/**
 * The kept paths (ends included) of the edges the run does not route.
 */
class LayoutPointSource implements PointSource {
	private final Layout layout;
	private final RoutingGraph graph;

	LayoutPointSource(Layout layout, RoutingGraph graph) {
		this.layout = layout;
		this.graph = graph;
	}

	/**
	 * get does not consult this check; it returns the layout's path for any edge.
	 */
	public boolean hasPoints(Node e) {
		return !graph.isFixed(e);
	}

	public List get(Node e) {
		return layout.pathOf(e);
	}
}
