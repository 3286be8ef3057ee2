package app.layout.edge;

import java.util.List;

import app.reflect.Node;

/**
 * The ends of an edge in a routing pass: setting their ports sets the edge's port candidates.
 */
class EndStyle {
	private final RoutingGraph graph;
	private final Node edge;

	EndStyle(RoutingGraph graph, Node edge) {
		this.graph = graph;
		this.edge = edge;
	}

	/**
	 * True marks the source end and false the target end. The candidates are stored on the graph,
	 * not in this object.
	 */
	void setSourcePorts(List ports) {
		graph.setPortCandidates(edge, ports, true);
	}

	void setTargetPorts(List ports) {
		graph.setPortCandidates(edge, ports, false);
	}
}
