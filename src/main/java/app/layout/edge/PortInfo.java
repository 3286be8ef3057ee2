package app.layout.edge;

import app.reflect.Node;

/**
 * The ports of an edge in a routing pass, with its route so far (null before it is routed).
 */
class PortInfo extends PortGroup {
	/**
	 * Fixed at construction, so a later route of the edge needs a new PortInfo.
	 */
	final LayoutNode node;

	PortInfo(RoutingGraph graph, Node edge, LayoutNode node) {
		super(graph, edge);
		this.node = node;
	}
}
