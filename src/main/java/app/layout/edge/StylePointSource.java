package app.layout.edge;

import java.util.List;

import app.reflect.Node;

/**
 * The points the styles of the edges prescribe.
 */
class StylePointSource implements PointSource {
	private final RoutingGraph graph;

	StylePointSource(RoutingGraph graph) {
		this.graph = graph;
	}

	public boolean hasPoints(Node e) {
		// True exactly when the edge's style lists ports. Asking about an edge without a style
		// stores a default style for it.
		return graph.get(e).ports() != null;
	}

	public List get(Node e) {
		return graph.get(e).ports();
	}
}
