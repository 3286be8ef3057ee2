package app.layout.edge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Layout;
import app.layout.Mark;
import app.layout.PortRule;
import app.reflect.Node;
import app.reflect.NodeList;
import app.reflect.Vertex;

/**
 * The data of one routing run over a {@link Layout}: which edges the run routes (fixed edges),
 * the port keys, styles, port candidates and constraints of the edge ends, and the groups of edge
 * ends that share a key at a vertex. An edge belongs to the group it was first registered with
 * ({@link #groupOf}) and, when its other end is grouped too, to an opposite group.
 */
class RoutingGraph {
	private final Layout layout;
	private final RouteContext settings;
	private boolean enabled;
	private final List<RoutingGroup> groups = new ArrayList<RoutingGroup>();
	private final Map<Node, RoutingGroup> groupOf = new HashMap<Node, RoutingGroup>();
	private final Map<Node, RoutingGroup> opposite = new HashMap<Node, RoutingGroup>();
	private final Set<Node> fixed = new HashSet<Node>();
	private final Map<Node, Object[]> keys = new HashMap<Node, Object[]>();
	private final Map<Node, EdgeStyle> styles = new HashMap<Node, EdgeStyle>();
	private final Map<Node, Collection[]> candidates = new HashMap<Node, Collection[]>();
	private final Map<Node, Mark[]> constraints = new HashMap<Node, Mark[]>();

	RoutingGraph(Layout layout, RouteContext settings) {
		this.layout = layout;
		this.settings = settings;
	}

	Layout layout() {
		return layout;
	}

	RouteContext getSettings() {
		return settings;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// groups

	List<RoutingGroup> groups() {
		return groups;
	}

	void addGroup(RoutingGroup group) {
		groups.add(group);
		// The first group an edge is added to stays its group. A later, different group becomes
		// its opposite group, and a third overwrites that. Adding the same group again changes
		// nothing.
		for (NodeList.NodeCursor c = group.graphNode().edges(); c.hasNext(); c.advance()) {
			Node e = c.next();
			if (groupOf.get(e) == null)
				groupOf.put(e, group);
			else if (groupOf.get(e) != group)
				opposite.put(e, group);
		}
	}

	RoutingGroup groupOf(Node e) {
		return groupOf.get(e);
	}

	RoutingGroup oppositeGroupOf(Node e) {
		return opposite.get(e);
	}

	void setGroup(Node e, RoutingGroup group) {
		groupOf.put(e, group);
	}

	/** Takes the edge out of the group's registration. */
	void ungroup(Node e, RoutingGroup group) {
		// Only a registration with this very group is dropped, so ungrouping from an unrelated
		// group changes nothing.
		if (groupOf.get(e) == group)
			groupOf.remove(e);
		if (opposite.get(e) == group)
			opposite.remove(e);
	}

	// edges

	/** Returns whether this run routes the edge; the others keep their paths. */
	boolean isFixed(Node e) {
		return fixed.contains(e);
	}

	void setFlag(Node e, boolean routed) {
		if (routed)
			fixed.add(e);
		else
			fixed.remove(e);
	}

	/** Returns whether this run routes the edge, so that its present path does not count. */
	boolean isRouted(Node e) {
		// The same set as isFixed; setFlag changes both answers.
		return isFixed(e);
	}

	Object portKey(Node e, boolean source) {
		return key(e, source ? 0 : 1);
	}

	void setPortKey(Node e, Object key, boolean source) {
		setKey(e, source ? 0 : 1, key);
	}

	/** The key of an end whose bundle shares one port instead of a group vertex. */
	Object portKey2(Node e, boolean source) {
		return key(e, source ? 2 : 3);
	}

	void setPortKey2(Node e, Object key, boolean source) {
		setKey(e, source ? 2 : 3, key);
	}

	private Object key(Node e, int slot) {
		// Each edge has four key slots: 0 and 1 for the source and target port key, 2 and 3 for
		// the second key of each end.
		Object[] k = keys.get(e);
		return k == null ? null : k[slot];
	}

	private void setKey(Node e, int slot, Object key) {
		Object[] k = keys.get(e);
		if (k == null)
			keys.put(e, k = new Object[4]);
		k[slot] = key;
	}

	/** Returns the style of the edge; an edge without one gets the default style. */
	EdgeStyle get(Node e) {
		EdgeStyle s = styles.get(e);
		// The default style is stored, so later calls return the same object and changes to it are
		// kept.
		if (s == null)
			styles.put(e, s = new EdgeStyle());
		return s;
	}

	void set(Node e, EdgeStyle style) {
		styles.put(e, style);
	}

	// ports

	void setPortCandidates(Node e, Collection ports, boolean source) {
		Collection[] c = candidates.get(e);
		if (c == null)
			candidates.put(e, c = new Collection[2]);
		// The candidates are copied, so later changes to the caller's collection do not reach the
		// run. Null clears that end only.
		c[source ? 0 : 1] = ports == null ? null : new ArrayList(ports);
	}

	/** Returns the port candidates of the end, or null when it has none. */
	Collection getPorts(Node e, boolean source) {
		Collection[] c = candidates.get(e);
		return c == null ? null : c[source ? 0 : 1];
	}

	void setPortConstraint(Node e, Mark mark, boolean source) {
		Mark[] m = constraints.get(e);
		if (m == null)
			constraints.put(e, m = new Mark[2]);
		m[source ? 0 : 1] = mark;
	}

	/** Returns the constraint of the end, or null when it has none. */
	PortRule getRule(Node e, boolean source) {
		Mark[] m = constraints.get(e);
		return m == null ? null : m[source ? 0 : 1];
	}

	/**
	 * A new PortGroup on each call.
	 */
	PortGroup getPortGroup(Node e) {
		return new PortGroup(this, e);
	}

	/** Drops the candidates and constraints of both ends. */
	void clearPort(Node e) {
		// Port keys and styles stay.
		candidates.remove(e);
		constraints.remove(e);
	}

	// helper vertices

	/** Adds a helper vertex: a point at p. */
	Vertex addVertex(Point2D p) {
		Vertex v = layout.createVertex();
		// Zero-sized bounds make the vertex a point at p.
		layout.setBounds(v, new Rect2D(p.getX(), p.getY(), 0, 0));
		return v;
	}

	/** Adds the edge from v to its helper vertex v2 that stands for a group. */
	Node replaceGroup(Vertex v, Vertex v2) {
		return layout.createEdge(v, v2);
	}

	/** Returns the present route of the edge. */
	LayoutNode getRoute(Node e) {
		// Builds a new LayoutNode from the layout's current path on each call.
		return new LayoutNode(e, layout.pathOf(e));
	}
}
