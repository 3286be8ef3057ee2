package app.layout.edge;

import app.reflect.EdgeGroup;
import app.reflect.Node;
import app.reflect.NodeList;
import app.reflect.Vertex;

/**
 * The edge ends at a vertex that share a port key. Once placed, the group has a helper vertex
 * ({@link #otherVertex()}) through which its edges run, and an anchor edge from the vertex to
 * the helper.
 */
class RoutingGroup {
	private final Vertex vertex;
	private final NodeList edges;
	private final boolean shared;
	private final boolean compact;
	private final Object key;
	private final RoutingGraph graph;
	private Vertex other;
	private Node anchor;

	/**
	 * @param shared whether the ends are those already assigned to the vertex
	 * @param port whether the group was made for a bundle of the shared port assignment
	 */
	RoutingGroup(Vertex vertex, NodeList edges, boolean shared, boolean port, Object key, RoutingGraph graph) {
		this.vertex = vertex;
		this.edges = edges;
		this.shared = shared;
		this.compact = port;
		this.key = key;
		this.graph = graph;
	}

	/** Returns whether the group has been placed: it has a helper vertex. */
	boolean isSelected() {
		// Setting the helper vertex is what marks the group as placed.
		return other != null;
	}

	/** Returns whether the run routes every edge of the group. */
	boolean isFixed() {
		// True for a group with no edges.
		for (NodeList.NodeCursor c = edges.edges(); c.hasNext(); c.advance())
			if (!graph.isFixed(c.next()))
				return false;
		return true;
	}

	boolean isShared() {
		return shared;
	}

	boolean isCompact() {
		return compact;
	}

	Object key() {
		return key;
	}

	NodeList graphNode() {
		return edges;
	}

	/** The edges, with the anchor edge (before placing, the last edge) standing for them. */
	EdgeGroup getEdges() {
		// Before an anchor edge is set, the last edge stands in, so the result changes as edges
		// are removed.
		return new EdgeGroup(edges, anchor != null ? anchor : edges.lastEdge());
	}

	/** Returns the kept route of an edge the run does not route, else null. */
	LayoutNode nodeOf(Node e) {
		return graph.isFixed(e) ? null : graph.getRoute(e);
	}

	void removeEdge(Node e) {
		// Also drops the edge's group registrations with this group in the graph.
		edges.remove(e);
		graph.ungroup(e, this);
	}

	boolean isStart(Node e) {
		return e.source() == vertex;
	}

	boolean isEnd(Node e) {
		return e.target() == vertex;
	}

	Vertex vertex() {
		return vertex;
	}

	/**
	 * Same vertex as vertex().
	 */
	Vertex getNode() {
		return vertex;
	}

	Vertex otherVertex() {
		return other;
	}

	void setVertex(Vertex v) {
		this.other = v;
	}

	Node anchorEdge() {
		return anchor;
	}

	void setEdge(Node e) {
		this.anchor = e;
	}
}
