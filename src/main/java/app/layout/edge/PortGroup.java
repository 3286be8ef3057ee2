package app.layout.edge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.layout.PortRule;
import app.reflect.Node;

/**
 * The port candidates and constraints of the two ends of an edge.
 */
class PortGroup {
	private final RoutingGraph graph;
	private final Node edge;

	PortGroup(RoutingGraph graph, Node edge) {
		this.graph = graph;
		this.edge = edge;
	}

	/** Returns the candidates of an end; empty when it has none. */
	List getCandidates(boolean source) {
		Collection c = graph.getPorts(edge, source);
		// Returns a new list on each call, so callers may change it without touching the graph's
		// ports.
		return c == null ? new ArrayList() : new ArrayList(c);
	}

	List get(boolean source) {
		return getCandidates(source);
	}

	/**
	 * May be null, and PortCheck then allows any side.
	 */
	PortRule rule(boolean source) {
		return graph.getRule(edge, source);
	}
}
