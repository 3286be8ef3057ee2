package app.layout.edge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reflect.Node;

/**
 * One routing pass over a {@link RoutingGraph}: the routes made so far and the router's
 * bundling callback. In strict passes, segments are handed on only inside shared groups.
 */
class LayoutContext {
	private final RoutingGraph graph;
	private final boolean strict;
	/**
	 * Exposed mutably through routes(). Entries added there are what get and getNode see.
	 */
	private final Map<Node, LayoutNode> routes = new HashMap<Node, LayoutNode>();
	private final RouteVisitor router = new RouteVisitor() {
		// Segments of one bundle run in one lane.
		public void visit(List segments) {
			// Each element must be a RouteSegment, or the cast throws ClassCastException.
			for (Object s : segments) {
				((RouteSegment) s).setOffset(0.0);
				((RouteSegment) s).setSelected(true);
			}
		}
	};

	LayoutContext(RoutingGraph graph, boolean strict) {
		this.graph = graph;
		this.strict = strict;
	}

	RoutingGraph graph() {
		return graph;
	}

	boolean isStrict() {
		return strict;
	}

	LayoutContext graphView() {
		return this;
	}

	RouteVisitor getRouter() {
		return router;
	}

	/** Returns the ports of the edge with its route in this pass. */
	PortInfo get(Node e) {
		// Builds a new PortInfo on each call. Its node is null while the edge has no route in this
		// pass.
		return new PortInfo(graph, e, routes.get(e));
	}

	/** Returns the route of the edge in this pass, or null before it is routed. */
	LayoutNode getNode(Node e) {
		return routes.get(e);
	}

	Map<Node, LayoutNode> routes() {
		return routes;
	}
}
