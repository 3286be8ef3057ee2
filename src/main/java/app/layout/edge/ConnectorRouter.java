/*
 * Bundles edge ends that share a port key at a vertex into routing groups, moves each group's
 * fixed edges onto a new helper vertex joined to the group vertex by one group edge, and can later
 * fold the helpers back out. The static methods form the data path: groupByPort builds the bundle
 * map that assignPorts reads, splitGroups and assignPorts fill group lists, placeGroups runs
 * placeEdge on each group, and rerouteAll reconnects helper edges and removes the helpers. The
 * instance methods act during layout passes and share selectedGroup, pendingRoutes and
 * queuedSegments. prepare must run before them, because it creates the two collections that reset
 * sets back to null.
 */
package app.layout.edge;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.geom.Padding;
import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Anchor;
import app.layout.Layout;
import app.layout.Mark;
import app.layout.NodeGeometry;
import app.layout.PortKey;
import app.layout.Side;
import app.layout.support.PaddingKeys;
import app.layout.support.ReachTracker;
import app.reflect.ChainLink;
import app.reflect.DataMap;
import app.reflect.EdgeMap;
import app.reflect.Node;
import app.reflect.NodeChain;
import app.reflect.NodeList.NodeCursor;
import app.reflect.NodeList;
import app.reflect.Vertex;
import app.reflect.VertexCursor;

class ConnectorRouter extends RouterBase {

	/**
	 * Segments queued by onSelectionChanged and adjustEnds and handed out by addRoutes; created
	 * only when prepare finds the graph enabled.
	 */
	private List pendingRoutes;
	private RoutingGroup selectedGroup;
	/**
	 * Holds the same segments as pendingRoutes, so that add returning false stops a segment from
	 * being queued twice.
	 */
	private Set queuedSegments;

	/**
	 * Copied from the graph's enabled flag in prepare; each pass method returns early when it is
	 * false, which also keeps them away from the collections that are never created in that case.
	 */
	private boolean active;

	/**
	 * Set by onSelectionChanged to true unless the pass edge is a self-loop; addRoutes yields
	 * routes only while it is true.
	 */
	private boolean reversed;
	/**
	 * Tolerance per coordinate used by samePoint: two points match when both their x and y differ
	 * by less than this.
	 */
	private static final double EPSILON = 0.000001;

	/**
	 * After base setup, fixes one port candidate on the anchor edge of every selected group, and
	 * only when the routing graph is enabled.
	 */
	protected void prepare(LayoutContext ctx) {
		super.prepare(ctx);
		RoutingGraph rg = ctx.graph();
		active = rg.isEnabled();

		if (active) {
			this.queuedSegments = new HashSet();
			this.pendingRoutes = new ArrayList();

			List<RoutingGroup> groups = rg.groups();
			for (RoutingGroup group : groups) {
				if (group.isSelected()) {
					chooseAnchorPort(ctx, rg, group);
				}
			}
		}
	}

	/**
	 * Tracks the group of the current pass edge. The queue is rebuilt only when the group changes,
	 * so further passes over the same group keep what adjustEnds queued.
	 */
	protected void onSelectionChanged(LayoutPass pass) {
		if (!active)
			return;

		RoutingGraph rg = graph().graph();
		RoutingGroup group = rg.groupOf(pass.edge());
		if (group == null || !group.isSelected()) {
			selectedGroup = null;
			return;
		}

		// Updated before the same-group check, so it follows every pass edge even when the group
		// stays the same.
		reversed = !pass.edge().isSelfLoop();

		if (group == selectedGroup)
			return;

		selectedGroup = group;
		// Both collections are cleared together to keep the duplicate set in step with the queue.
		pendingRoutes.clear();
		queuedSegments.clear();

		if (selectedGroup == null)
			return;
		// A fixed group queues nothing, but it stays selected so that a later pass over it returns
		// at the same-group check.
		if (selectedGroup.isFixed())
			return;

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();

			// Only group edges that are not fixed and still map to this group are considered.
			if (!rg.isFixed(d) && rg.groupOf(d) == group) {
				LayoutNode v = null;

				// The group's own node is preferred; the port info stored in the pass context is
				// the fallback, and an edge with neither is skipped.
				if (group.nodeOf(d) != null)
					v = group.nodeOf(d);
				else {
					PortInfo info = pass.context().get(d);
					if (info != null)
						v = info.node;
				}

				// Only edges that leave the group vertex contribute segments.
				if (v != null && d.source() == group.vertex()) {
					ArrayList segs = v.segments();
					for (int j = 0; j < segs.size(); j++) {
						RouteSegment seg = (RouteSegment) segs.get(j);

						EdgeAttributes attrs = seg.attributes();

						// Every segment is deselected and has its offset reset, whether or not it
						// ends up queued.
						seg.setSelected(false);
						seg.setOffset(0.0);

						// Segments attached to the target, and segments without both ends, are
						// skipped; queuedSegments keeps each segment from being queued twice.
						boolean attached = isAttachedTo(attrs, d.target());
						if (!attached && seg.end() != null && seg.start() != null
								&& queuedSegments.add(seg))
							pendingRoutes.add(seg);
					}
				}
			}

			e_.advance();
		}
	}

	/**
	 * True when v appears in the outbound or the inbound list of the attributes; a missing list
	 * counts as no match.
	 */
	private boolean isAttachedTo(EdgeAttributes ea, Vertex v) {
		List ends = getOutbound(ea);
		if (ends != null && ends.contains(v))
			return true;
		ends = getInbound(ea);
		if (ends != null && ends.contains(v))
			return true;
		return false;
	}

	private List getInbound(EdgeAttributes ea) {
		return (List) ea.get(EdgeKeys.INBOUND);
	}

	private List getOutbound(EdgeAttributes ea) {
		return (List) ea.get(EdgeKeys.OUTBOUND);
	}

	/**
	 * Resets the anchor edge to the default candidate, collects the candidates of every group edge
	 * end while clearing that end's candidates and constraint, then picks one collected anchor for
	 * the anchor edge.
	 */
	private static void chooseAnchorPort(LayoutContext ctx, RoutingGraph rg, RoutingGroup group) {
		Node anchorEdge = group.anchorEdge();
		rg.setPortCandidates(anchorEdge, defaultCandidates(), false);
		ArrayList candidates = new ArrayList();

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();

			PortGroup ports = ctx.get(d);
			// An end counts as outgoing when its source is either of the two group vertices.
			boolean out = d.source() == group.otherVertex() || d.source() == group.vertex();

			candidates.addAll(ports.get(out));

			rg.setPortCandidates(d, (Collection) null, out);
			rg.setPortConstraint(d, (Mark) null, out);

			e_.advance();
		}

		// With nothing collected, the anchor edge keeps the single default candidate set above.
		if (candidates.isEmpty())
			return;

		// a primary anchor with a fixed side wins; anchors with any side (255) are only a fallback
		Anchor chosen = null;
		Anchor fallback = null;

		Iterator ai = candidates.iterator();

		// Example: candidates [A any-side, B fixed side, C any-side primary] make A the fallback,
		// then B chosen, then C the fallback, so B wins. A primary with a fixed side ends the loop
		// at once; otherwise the last non-primary with a fixed side wins.
		while (ai.hasNext()) {
			Anchor anchor = (Anchor) ai.next();
			boolean anySide = (anchor.value() == 255);
			if (anchor.isPrimary() && !anySide) {
				chosen = anchor;
				break;
			}
			if (anySide) {
				if (anchor.isPrimary() || fallback == null)
					fallback = anchor;
				continue;
			}
			chosen = anchor;
		}

		// Reached only when no anchor had a fixed side; a primary any-side anchor is preferred,
		// else the first any-side anchor.
		if (chosen == null)
			chosen = fallback;
		if (chosen != null) {
			List chosenList = new ArrayList(1);
			chosenList.add(chosen);

			// The chosen anchor becomes the anchor edge's only candidate, stored for its outgoing
			// end.
			rg.setPortCandidates(anchorEdge, chosenList, true);
		}
	}

	/**
	 * Hands the queued segments to routes, but only for a reversed pass whose current state vertex
	 * is the group's other vertex.
	 */
	protected void addRoutes(List routes) {
		if ((!active) || (selectedGroup == null))
			return;

		if (reversed) {
			LayoutPass pass = currentPass();

			if (selectedGroup.otherVertex() != pass.state().current().vertex())
				return;

			boolean strict = pass.state().options().isStrict();

			// In strict mode an unshared group contributes nothing.
			if (!selectedGroup.isShared() && strict)
				return;

			for (int i = 0; i < pendingRoutes.size(); i++) {
				RouteSegment seg = (RouteSegment) pendingRoutes.get(i);
				EdgeAttributes attrs = seg.attributes();
				boolean out = pass.isOutbound(attrs);
				boolean in = pass.isInbound(attrs);

				// A segment is added when neither direction check holds, or in strict mode when
				// either one fails; e.g. strict with out true and in false adds it.
				if ((!out && !in) || (strict && (!out || !in))) {
					seg.setSelected(false);
					seg.setOffset(0.0);
					routes.add(seg);
				}
			}
		}
	}

	/**
	 * Leaves the collections null, so prepare must run again before any pass method touches them.
	 */
	protected void reset() {
		super.reset();
		selectedGroup = null;
		pendingRoutes = null;
		queuedSegments = null;

	}

	/**
	 * Builds an entry for each group edge that has a layout node, then repeatedly groups entries
	 * whose first segments match and lets RouteGroupBuilder lay each such set out together.
	 */
	private void routeGroup(LayoutPass pass, RoutingGroup group) {
		RouteVisitor visitor = graph().graphView().getRouter();

		ArrayList entries = new ArrayList(pass.edges().size());

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();
			LayoutNode node = pass.graph().get(d);

			// The pass graph is asked first; the context node is the fallback, and an edge with
			// neither gets no entry.
			if (node == null)
				node = pass.context().getNode(d);
			if (node != null)
				entries.add(new RouteEntry(d, node));
			e_.advance();
		}

		while (!entries.isEmpty()) {
			RouteSegment shared = null;

			ArrayList infos = new ArrayList(entries.size());
			ArrayList matched = new ArrayList(entries.size());

			// collect the entries whose first segment matches the first one
			for (int j = 0; j < entries.size(); j++) {
				RouteEntry entry = (RouteEntry) entries.get(j);
				RouteSegment seg = entry.segment.segment(0);
				// The first remaining entry sets the key, so it always matches; the others match
				// on an equal segment, or on equal attributes and side plus, when the side is set,
				// the same end.
				if (shared == null) {
					shared = seg;
					matched.add(entry);
					infos.add(pass.context().get(entry.node));
				} else if (shared.equals(seg) || (shared.attributes().equals(seg.attributes())
						&& shared.side() == seg.side()
						&& ((shared.side() == null) || shared.end().isSame(seg.end())))) {
					infos.add(pass.context().get(entry.node));
					matched.add(entry);
				}
			}

			// A single match needs no shared layout; the builders are run from a queue, each
			// appending the builders it returns, until none remain.
			if (infos.size() > 1) {
				NodeChain stack = new NodeChain();

				stack.add(new RouteGroupBuilder(infos, 0, visitor));

				while (!stack.isEmpty()) {
					NodeChain next = ((RouteGroupBuilder) stack.remove(0)).build();

					if (next.size() > 0)
						stack.concat(next);
				}
			}

			// Since the first entry always matches, each round removes at least one entry, so the
			// outer loop ends.
			if (entries.size() == matched.size())
				entries.clear();
			else
				entries.removeAll(matched);
		}
	}

	/**
	 * Routes each selected, unfixed group reached by the pass edges; the seen set makes each group
	 * route once per call.
	 */
	protected void routeAll(LayoutPass pass) {
		RoutingGroup group;
		Node d;

		if (!active) return;
		RoutingGraph rg = graph().graph();
		Set<RoutingGroup> seen = new HashSet();
		NodeCursor e_ = pass.edges();

		while (e_.hasNext()) {
			d = e_.next();

			group = rg.groupOf(d);

			if ((group != null) && group.isSelected()) {
				if (!group.isFixed()) {
					if (seen.add(group)) {
						routeGroup(pass, group);
					}
				}
			}

			e_.advance();
		}

	}

	/**
	 * For the anchor edge, gives every group edge fresh ports from the side of the route's last
	 * segment; then queues this route's segments with the same filter that addRoutes applies.
	 */
	protected void adjustEnds(LayoutPass pass) {
		if ((!active) || (selectedGroup == null))
			return;

		Node e = pass.edge();
		LayoutNode route = pass.graph().get(e);
		if (route == null)
			return;

		if (selectedGroup.anchorEdge() == e) {
			Side lastSide;

			RouteSegment seg = route.segment(route.count() - 1);
			lastSide = seg.side();

			NodeCursor cursor = selectedGroup.graphNode().edges();
			while (cursor.hasNext()) {
				Node d = cursor.next();
				// An edge leaving the helper gets the offsets as source ports, any other edge as
				// target ports.
				boolean start = (d.source() == selectedGroup.otherVertex());

				List offsets = portOffsets(d, lastSide);
				EndStyle s = pass.style(d);

				if (start) {
					s.setSourcePorts(offsets);
				} else
					s.setTargetPorts(offsets);

				cursor.advance();
			}
		}

		boolean strict = pass.config().isStrict();

		for (int i = 0; i < route.segments().size(); i++) {
			RouteSegment seg = (RouteSegment) route.segments().get(i);
			EdgeAttributes attrs = seg.attributes();
			seg.setSelected(false);
			seg.setOffset(0.0);

			boolean out = pass.isOutbound(attrs);
			boolean in = pass.isInbound(attrs);

			// Segments need both ends set, and the duplicate set keeps them from joining the queue
			// twice.
			if (((!out && !in) || (strict && (!out || !in)))
					&& seg.end() != null && seg.start() != null && queuedSegments.add(seg)) {
				pendingRoutes.add(seg);
			}
		}

	}

	/**
	 * Returns three anchors for the given side: the first with zero offset, the other two with the
	 * edge's appearance offset. For TOP these are flags 0x1 at 0, then 0x4 and 0x8 at the offset.
	 * Any other side, null included, yields an empty list.
	 */
	private List portOffsets(Node d, Side lastSide) {
		ArrayList ports = new ArrayList();

		double off = graph().graph().get(d).appearance().offset();

		if (lastSide == Side.TOP) {
			ports.add(Anchor.of(0.0, 0.0, 0x1, 0.0));
			ports.add(Anchor.of(0.0, 0.0, 0x4, off));
			ports.add(Anchor.of(0.0, 0.0, 0x8, off));
			return ports;
		}

		if (lastSide == Side.BOTTOM) {
			ports.add(Anchor.of(0.0, 0.0, 0x4, 0.0));
			ports.add(Anchor.of(0.0, 0.0, 0x1, off));
			ports.add(Anchor.of(0.0, 0.0, 0x2, off));
			return ports;
		}

		if (lastSide == Side.LEFT) {
			ports.add(Anchor.of(0.0, 0.0, 0x2, 0.0));
			ports.add(Anchor.of(0.0, 0.0, 0x4, off));
			ports.add(Anchor.of(0.0, 0.0, 0x8, off));
			return ports;
		}

		if (lastSide == Side.RIGHT) {
			ports.add(Anchor.of(0.0, 0.0, 0x8, 0.0));
			ports.add(Anchor.of(0.0, 0.0, 0x1, off));
			ports.add(Anchor.of(0.0, 0.0, 0x2, off));
		}

		return ports;

	}

	/**
	 * The single anchor carries the 0xff value that chooseAnchorPort uses only as a fallback.
	 */
	private static List defaultCandidates() {
		ArrayList candidates = new ArrayList();
		candidates.add(Anchor.of(0.0, 0.0, 0xff, 0.0));
		return candidates;
	}

	/**
	 * For each vertex, gathers the port keys of its edge ends and makes groups from keys used more
	 * than once. Each such set is split into edges assigned to this vertex and the rest. Groups
	 * that fail canPlace are left out of the returned list, and those whose anchor edge ends at
	 * the group vertex also have their edges reversed.
	 */
	static ArrayList splitGroups(Layout layout, RoutingGraph data, EdgeMap assignments) {
		ArrayList groups = new ArrayList();

		Vertex vertices[] = layout.vertices();

		for (int i = 0; i < vertices.length; i++) {
			Vertex v = vertices[i];

			ArrayList keys = new ArrayList();

			// group the edges by port key; keys that occur more than once are collected in repeated
			HashMap byKey = new HashMap();
			Set<Object> repeated = new HashSet();

			NodeCursor e_ = v.outEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object key = data.portKey(e, true);
				if (key != null) {
					if (!byKey.containsKey(key)) {
						byKey.put(key, new NodeList());
						keys.add(key);
					} else
						repeated.add(key);

					((NodeList) byKey.get(key)).add(e);
				}

				e_.advance();
			}

			e_ = v.inEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object key = data.portKey(e, false);
				if (key != null) {
					// Example: a lone self-loop with key K at both ends is stored once under K,
					// yet K is marked repeated; its list has one edge, so the size checks below
					// make no group from it.
					if (!e.isSelfLoop() || !key.equals(data.portKey(e, true))) {
						if (!byKey.containsKey(key)) {
							byKey.put(key, new NodeList());
							keys.add(key);
						} else
							repeated.add(key);

						((NodeList) byKey.get(key)).add(e);
					} else {
						// self-loop already counted at its source end
						repeated.add(key);
					}
				}

				e_.advance();
			}

			for (Object key : keys) {
				if (!repeated.contains(key))
					continue;

				NodeList keyed = (NodeList) byKey.get(key);

				NodeList others = new NodeList();
				NodeList assignedHere = new NodeList();

				NodeCursor keyedCursor = keyed.edges();

				while (keyedCursor.hasNext()) {
					Node d = keyedCursor.next();
					PortAssignment assignment;
					// Without an assignment map, every edge goes to the unassigned list.
					if (assignments != null)
						assignment = (PortAssignment) assignments.get(d);
					else
						assignment = null;
					if (assignment != null && assignment.vertex() == v)
						assignedHere.add(d);
					else
						others.add(d);

					keyedCursor.advance();
				}

				if (others.size() > 1) {
					// Short edges get their key moved to the second key, where groupByPort picks
					// it up; longer ones form an unshared group.
					if (fitsWithin(others, layout, data)) {
						// short edges: hand the key over to the shared port assignment
						NodeCursor othersCursor = others.edges();
						while (othersCursor.hasNext()) {
							Node edge = othersCursor.next();
							Object sourceKey = data.portKey(edge, true);
							// Only the ends whose key equals this key are moved; the other end of
							// the edge keeps its own key.
							if (key.equals(sourceKey)) {
								data.setPortKey(edge, null, true);
								data.setPortKey2(edge, sourceKey, true);
							}

							Object targetKey = data.portKey(edge, false);
							if (key.equals(targetKey)) {
								data.setPortKey(edge, null, false);
								data.setPortKey2(edge, targetKey, false);
							}

							othersCursor.advance();
						}
					} else {
						RoutingGroup group = newGroup(data, v, others, false, false, key);
						if (group != null)
							groups.add(group);
					}
				}

				if (assignedHere.size() > 1) {
					// Edges assigned to this vertex form a shared group; newGroup returns null
					// when none of them is fixed.
					RoutingGroup group = newGroup(data, v, assignedHere, true, false, key);
					if (group != null)
						groups.add(group);
				}
			}

		}

		ArrayList kept = new ArrayList();
		if (groups.isEmpty())
			return kept;

		ReachTracker rt;
		rt = new ReachTracker(layout);
		Iterator it = groups.iterator();
		RoutingGroup group;
		while (it.hasNext()) {
			group = (RoutingGroup) it.next();

			// Groups that fail here have already been added to the routing graph by newGroup; they
			// are only left out of kept.
			if (canPlace(group, data, rt, layout, assignments)) {
				kept.add(group);
				continue;
			}

			// A failing group is reversed only when its anchor edge ends at the group vertex;
			// otherwise it is left as it is.
			if (!sameTarget(anchorOf(group), group.vertex()))
				continue;

			reverseEdges(group, data);
		}

		rt.finish();

		return kept;
	}

	/**
	 * Returns the first edge that is not a self-loop, or the last edge when all of them are
	 * self-loops.
	 */
	private static Node anchorOf(RoutingGroup group) {
		Node anchor;
		NodeCursor e_ = group.graphNode().edges();
		while (e_.hasNext()) {
			anchor = e_.next();
			if (!anchor.isSelfLoop())
				return anchor;
			e_.advance();
		}
		anchor = group.graphNode().lastEdge();
		return anchor;
	}

	/**
	 * True when every edge's center distance, less its start and end offsets, is at most 150.
	 * Example: centers 200 apart with offsets 30 and 25 give 145 and pass; 160 with no style
	 * fails. An empty list passes.
	 */
	private static boolean fitsWithin(NodeList edges, Layout layout, RoutingGraph data) {
		NodeCursor e_ = edges.edges();

		double maxLength = 150.0;

		while (e_.hasNext()) {
			Node e = e_.next();
			Point2D sourceCenter = NodeGeometry.center(layout, e.source());
			Point2D targetCenter = NodeGeometry.center(layout, e.target());

			double length = sourceCenter.distanceTo(targetCenter);

			EdgeStyle style = data.get(e);
			if (style != null)
				length = length - style.startOffset() - style.endOffset();

			if (length > maxLength)
				return false;

			e_.advance();
		}

		return true;
	}

	/**
	 * Each style is copied first, so reverseEdge reads the stored style and writes only into the
	 * copy.
	 */
	private static void reverseEdges(RoutingGroup group, RoutingGraph rg) {
		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();
			EdgeStyle s;

			s = rg.get(d);
			s = s.copy();

			reverseEdge(d, group, s, rg);
			rg.set(d, s);
			e_.advance();
		}

	}

	/**
	 * Reverses d in style: the group edge is removed from both groups, start and end offsets
	 * swap, and ports are stored in reverse.
	 */
	private static void reverseEdge(Node d, RoutingGroup group, EdgeStyle style, RoutingGraph rg) {
		rg.clearPort(d);

		group.removeEdge(d);
		RoutingGroup opposite = rg.oppositeGroupOf(d);
		if (opposite != null)
			opposite.removeEdge(d);

		// style has to be a separate object from p: otherwise the second setter would read the end
		// offset just overwritten, and both offsets would end up equal to the old start.
		EdgeStyle p = rg.get(d);
		style.setEndOffset(p.startOffset());
		style.setStartOffset(p.endOffset());

		List ports = p.ports();

		if (ports == null || ports.isEmpty())
			return;

		// ports in reverse order
		NodeChain reversed = new NodeChain();
		Iterator i = ports.iterator();
		while (i.hasNext()) {
			Object port = i.next();
			reversed.prepend(port);
		}
		style.setPorts(reversed);
	}

	/**
	 * Shared groups always pass. A reached vertex passes when any edge end passes checkSide.
	 * Otherwise the group fails only when every edge is fixed and unassigned, leads to a distinct
	 * other vertex, runs the same way as the anchor edge, and still maps to this group.
	 */
	private static boolean canPlace(RoutingGroup group, RoutingGraph data, ReachTracker rt, Layout layout, EdgeMap assignments) {
		if (group.isShared()) return true;

		Vertex v = group.vertex();

		Node anchor;

		if (rt.isReached(v)) {
			NodeCursor e_ = group.graphNode().edges();
			while (e_.hasNext()) {
				anchor = e_.next();
				if (checkSide(anchor, v, layout.bounds(v), data)) return true;

				e_.advance();
			}
		}

		anchor = anchorOf(group);

		boolean isOut = sameSource(anchor, v);

		Set<Vertex> others = new HashSet();
		NodeCursor outer = group.graphNode().edges();
		while (outer.hasNext()) {
			Node d = outer.next();

			if (assignments != null && assignments.get(d) != null) return true;
			if (!data.isFixed(d)) return true;

			// Two edges that lead to the same other vertex make the group pass.
			if (!others.add(d.other(v)))
				return true;

			if ((isOut && (!sameSource(d, v))) || ((!isOut) && (!sameTarget(d, v)))
					|| data.groupOf(d) != group)
				return true;

			outer.advance();
		}

		return false;
	}

	private static boolean checkSide(Node d, Vertex v, Rect2D r, RoutingGraph data) {
		// true only if every candidate anchor of this end passes the check against r
		PortGroup ports = data.getPortGroup(d);

		boolean out = sameSource(d, v);
		List candidates = ports.getCandidates(out);

		// An end with no candidates fails the check.
		if (candidates == null || candidates.isEmpty())
			return false;

		Iterator i = candidates.iterator();
		while (i.hasNext()) {
			if (!PortCheck.check(r, ports, (Anchor) i.next(), out))
				return false;
		}

		return true;
	}

	private static boolean sameSource(Node d, Vertex v) {
		return d.source() == v;
	}

	private static boolean sameTarget(Node d, Vertex v) {
		return d.target() == v;
	}

	/**
	 * Example: from (0,0) to (10,3): |ydif| 3 is less than |xdif| 10 and from.x is less than to.x,
	 * so 0x4. Ties take the vertical branch, and equal points give 0x1.
	 */
	private static byte pickDirection(Point2D from, Point2D to) {
		double xdif = from.x() - to.x();
		double ydif = from.y() - to.y();

		byte dir = 0;
		if (Math.abs(ydif) < Math.abs(xdif)) {
			if (from.x() < to.x())
				dir = 0x4;
			else
				dir = 0x8;
		} else {
			if (from.y() < to.y())
				dir = 0x2;
			else
				dir = 0x1;
		}

		return dir;
	}

	/**
	 * Does the same scan as splitGroups, but over the second port key. It returns, for each vertex
	 * that has any, the bundles whose key is used by more than one edge end; vertices without such
	 * bundles are absent from the map.
	 */
	static HashMap groupByPort(Layout layout, RoutingGraph data) {
		Vertex vertices[] = layout.vertices();
		HashMap bundlesByVertex = new HashMap();
		int i = 0;

		while (i < vertices.length) {
			Vertex v = vertices[i];

			ArrayList bundles = new ArrayList();
			Set repeated = new HashSet();

			HashMap byKey = new HashMap();
			NodeCursor e_ = v.outEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object key = data.portKey2(e, true);
				if (key != null) {
					if (!byKey.containsKey(key)) {
						PortBundle bundle = new PortBundle(key);
						byKey.put(key, bundle);
						bundles.add(bundle);
					} else
						repeated.add(key);

					((PortBundle) byKey.get(key)).edges.add(e);
				}

				e_.advance();
			}

			e_ = v.inEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object key = data.portKey2(e, false);
				if (key != null) {
					if (!e.isSelfLoop() || !key.equals(data.portKey2(e, true))) {
						if (!byKey.containsKey(key)) {
							PortBundle bundle = new PortBundle(key);
							byKey.put(key, bundle);
							bundles.add(bundle);
						} else
							repeated.add(key);

						((PortBundle) byKey.get(key)).edges.add(e);
					} else {
						// self-loop already counted at its source end
						repeated.add(key);
					}
				}

				e_.advance();
			}

			// keep only keys shared by several edge ends
			Iterator i_ = bundles.iterator();
			while (i_.hasNext()) {
				PortBundle bundle = (PortBundle) i_.next();
				if (!repeated.contains(bundle.key))
					i_.remove();
			}

			if (!bundles.isEmpty())
				bundlesByVertex.put(v, bundles);

			i++;
		}

		return bundlesByVertex;
	}

	/**
	 * For each bundle, asks PortRouter for one common anchor. If it finds one, the fixed edges get
	 * it as their only candidate with no constraint; if not, the bundle is split into groups, as
	 * in splitGroups but with the port flag set.
	 */
	static void assignPorts(Layout layout, LayoutView pv, RoutingGraph rg,
			EdgeMap assignments, HashMap bundlesByVertex, ArrayList groups) {
		if (bundlesByVertex.isEmpty())
			return;

		DataMap offered = layout.get(PortKey.VALUE);

		PortRouter portRouter = new PortRouter(pv, offered);
		VertexCursor vertexCursor = layout.vertexCursor();

		while (vertexCursor.hasNext()) {
			Vertex v = vertexCursor.vertex();

			ArrayList bundles = (ArrayList) bundlesByVertex.get(v);
			if (bundles != null) {
				Iterator i = bundles.iterator();
				while (i.hasNext()) {
					PortBundle bundle = (PortBundle) i.next();
					Object key = bundle.key;

					NodeList edges = bundle.edges;

					Anchor anchor = portRouter.route(edges, v, layout, rg, key);
					if (anchor != null) {
						Collection candidates = new NodeChain();
						candidates.add(anchor);

						NodeCursor edgeCursor = edges.edges();
						while (edgeCursor.hasNext()) {
							Node d = edgeCursor.next();

							if (rg.isFixed(d)) {
								// The outgoing end is used only when the edge leaves v under this
								// second key; any other edge has its incoming end set.
								boolean out = (d.source() == v && key.equals(rg
										.portKey2(d, true)));
								rg.setPortConstraint(d, (Mark) null, out);
								rg.setPortCandidates(d, candidates, out);

								// A self-loop whose second key matches at both ends gets the
								// anchor at its incoming end as well.
								if (out && d.target() == v
										&& key.equals(rg.portKey2(d, false))) {
									rg.setPortConstraint(d, (Mark) null, false);
									rg.setPortCandidates(d, candidates, false);
								}
							}

							edgeCursor.advance();
						}
						// A common anchor means no group is built for this bundle.
						continue;
					}

					// no common anchor: build groups instead
					NodeList others = new NodeList();
					NodeList assignedHere = new NodeList();
					NodeCursor edgeCursor = edges.edges();
					while (edgeCursor.hasNext()) {
						Node d = edgeCursor.next();

						PortAssignment assignment;
						if (assignments != null)
							assignment = (PortAssignment) assignments.get(d);
						else
							assignment = null;
						if (assignment != null && assignment.vertex() == v)
							assignedHere.add(d);
						else
							others.add(d);

						edgeCursor.advance();
					}

					RoutingGroup group;

					// Without a common anchor the edges are split like in splitGroups; only groups
					// with more than one edge are created and kept.
					group = others.size() > 1 ? newGroup(rg, v, others, false, true, key) : null;
					if (group != null)
						groups.add(group);
					group = assignedHere.size() > 1 ? newGroup(rg, v, assignedHere, true, true, key) : null;
					if (group != null)
						groups.add(group);
				}
			}
			vertexCursor.advance();
		}

	}

	/**
	 * One EdgeRouter serves all groups in list order, and the layout is restored once after the
	 * last one.
	 */
	static void placeGroups(Layout layout, ReachTracker rt, LayoutView ctx,
			RoutingGraph data, EdgeMap assignments, ArrayList groups) {
		if (groups.isEmpty())
			return;

		EdgeRouter router = new EdgeRouter(layout, rt, ctx);

		Iterator i = groups.iterator();
		RoutingGroup group;
		while (i.hasNext()) {
			group = (RoutingGroup) i.next();

			placeEdge(layout, ctx, data, group, router, assignments);

		}

		router.restore(layout);
	}

	/**
	 * Returns null for an empty list or when no edge is fixed; otherwise it creates the group and
	 * registers it with the routing graph.
	 */
	private static RoutingGroup newGroup(RoutingGraph rg, Vertex v, NodeList edges,
			boolean shared, boolean port, Object key) {
		if (edges.isEmpty())
			return null;

		// only groups with at least one fixed edge are created
		boolean fixed = false;

		NodeCursor cursor = edges.edges();
		while (cursor.hasNext()) {
			Node d = cursor.next();
			if (rg.isFixed(d)) {
				fixed = true;
				break;
			}

			cursor.advance();
		}

		if (!fixed)
			return null;

		RoutingGroup group = new RoutingGroup(v, edges, shared, port, key, rg);
		rg.addGroup(group);
		return group;
	}

	/**
	 * Collects the group edges that are not fixed.
	 */
	private static NodeList freeEnds(RoutingGroup group, RoutingGraph rg) {
		NodeList free;
		Node d;
		free = new NodeList();

		NodeCursor e_ = group.graphNode().edges();
		while (e_.hasNext()) {
			d = e_.next();

			if (!rg.isFixed(d))
				free.add(d);
			e_.advance();
		}

		return free;
	}

	/**
	 * Puts a helper vertex for the group at the end of a point sequence: the nearest free end, the
	 * shared prefix of the layout paths, or the shared prefix of the styled ports. Fixed edges are
	 * then moved onto the helper, with offsets shortened by the first gap, and the group gets the
	 * edge returned by replaceGroup.
	 */
	private static void placeEdge(Layout layout, LayoutView pv, RoutingGraph rg,
			RoutingGroup group, EdgeRouter router, EdgeMap assignments) {
		NodeList free = freeEnds(group, rg);

		// When no edge is fixed there is nothing to move.
		if (free.size() == group.graphNode().size())
			return;

		ViewFrame frame = pv.view().frame();
		NodeFrame nodeFrame = null;
		if (frame instanceof NodeFrame)
			nodeFrame = (NodeFrame) frame;

		Vertex v = group.vertex();
		NodeList edges = group.graphNode();

		double maxOffset = 0;
		NodeCursor e_ = edges.edges();

		int side = 0xff;

		while (e_.hasNext()) {
			Node e = e_.next();

			if (rg.isFixed(e)) {
				EdgeStyle style = rg.get(e);

				if (group.isStart(e)) {
					// An edge can be both start and end, so both of its offsets can raise
					// maxOffset.
					maxOffset = Math.max(maxOffset, style.startOffset());
				}
				if (group.isEnd(e)) {
					maxOffset = Math.max(maxOffset, style.endOffset());
				}
			}

			e_.advance();
		}

		List points;

		if (!free.isEmpty()) {
			points = new ArrayList();
			List common = collectPoints(group, new LayoutPointSource(layout, rg));

			Rect2D r = boundsOf(group, layout, assignments);

			// The nearest-free-end branch is used for fewer than three common points, a first gap
			// shorter than maxOffset, or any assignment bounds.
			if (common.size() <= 2 || gapBetween(common) < maxOffset || r != null) {
				// start from the free end that lies closest to its next bend
				double minDist = Double.MAX_VALUE;

				NodeCursor edgeCursor = free.edges();
				while (edgeCursor.hasNext()) {
					Node e = edgeCursor.next();

					Point2D[] p = pointsFor(e, group, layout.pathOf(e));

					Point2D bend;
					// With bounds, the bend is clamped into them; without bounds, p[1] is used as
					// it is.
					bend = clampToRect(p[1], r);

					double dist = Point2D.distance(p[0], bend);
					if (dist < minDist) {
						minDist = dist;
						points.clear();
						points.add(p[0]);

						// With more than two points and no bounds, the bend itself is kept;
						// otherwise the midpoint, e.g. (0,0) and (40,20) give (20,10).
						if (p.length > 2 && r == null)
							points.add(bend);
						else
							points.add(Point2D.mid(p[0], bend));

						side = pickDirection(p[0], bend);
					}

					edgeCursor.advance();
				}
			} else {
				// take up to four common points that stay near the vertex
				int j = Math.min(4, common.size() - 1);

				Rect2D bounds = layout.bounds(v);
				Rect2D near = new Rect2D(bounds.x() - 100.0, bounds.y() - 100.0,
						bounds.width() + 200.0, bounds.height() + 200.0);

				Iterator i = common.iterator();
				while (i.hasNext() && points.size() < j) {
					Point2D p = (Point2D) i.next();
					if ((points.size() >= 2) && (!near.contains(p)))
						break;
					points.add(p);
				}
			}

		} else {
			points = collectPoints(group, new StylePointSource(rg));
		}

		Point2D p;
		if (points.isEmpty()) {
			// With no points, the router computes the helper position from the group and
			// maxOffset.
			p = router.computeEdgePosition(group, layout, rg, maxOffset);
		} else {
			// This must run while points still holds the shared prefix, since it trims each edge by
			// points.size() points before the last point is removed.
			spreadRoutes(rg, group, points);
			// The last point becomes the helper position; the rest stay as the path of the group
			// edge.
			p = (Point2D) points.remove(points.size() - 1);
		}

		Vertex helper = rg.addVertex(p);

		router.placeNode(helper, layout, nodeFrame);

		group.setVertex(helper);

		// move existing connections to the new vertex

		double firstGap = gapBetween(points);

		List sideCandidates;
		sideCandidates = new NodeChain();
		sideCandidates.add(Anchor.at(0.0, 0.0, side));

		NodeCursor edgeCursor = edges.edges();
		while (edgeCursor.hasNext()) {
			Node t = edgeCursor.next();

			if (rg.isFixed(t)) {
				EdgeStyle style = rg.get(t);
				EdgeStyle n = style.copy();

				if (group.isStart(t)) {
					layout.changeEdge(t, helper, t.target());
					// When every edge is fixed the offsets are reset to zero; a remaining positive
					// offset gets the single anchor from side as its only port candidate.
					double offset = free.isEmpty() ? 0 : Math.max(0.0,
							(style.startOffset() - firstGap));
					n.setStartOffset(offset);
					if (offset > 0)
						rg.setPortCandidates(t, sideCandidates, true);

					// An edge that is both start and end has both of its ends moved to the helper.
					if (group.isEnd(t)) {
						layout.changeEdge(t, t.source(), helper);
						double endOffset = free.isEmpty() ? 0 : Math.max(0.0,
								(style.endOffset() - firstGap));
						n.setEndOffset(endOffset);
						if (endOffset > 0)
							rg.setPortCandidates(t, sideCandidates, false);
					}
				} else {
					layout.changeEdge(t, t.source(), helper);
					double offset = free.isEmpty() ? 0 : Math.max(0.0,
							(style.endOffset() - firstGap));

					// An edge still grouped here is turned around by reverseEdge so its start lies at
					// the new vertex, which is why its start offset is set and not its end.
					if (rg.groupOf(t) == group) {
						reverseEdge(t, group, n, rg);

						n.setStartOffset(offset);
						if (offset > 0)
							rg.setPortCandidates(t, sideCandidates, true);
					} else {
						n.setEndOffset(offset);
						if (offset > 0)
							rg.setPortCandidates(t, sideCandidates, false);
					}
				}
				rg.set(t, n);
			}

			edgeCursor.advance();
		}

		Node d = rg.replaceGroup(v, helper);

		// With all edges fixed the flag is set and no path is stored; otherwise the path is the
		// remaining points followed by the helper's anchor.
		if (free.isEmpty()) {
			rg.setFlag(d, true);
		} else {
			rg.setFlag(d, false);

			NodeChain path = new NodeChain(points);
			path.add(layout.anchor(helper));
			layout.setPath(d, path);
		}

		group.setEdge(d);
		rg.setGroup(d, group);

		if (free.isEmpty()) {
			EdgeStyle style;
			// The group edge copies the style of the last group edge, with maxOffset as its start
			// offset and fixed margin and padding.
			style = pv.style(edges.lastEdge()).copy();
			style.setStartOffset(maxOffset);
			style.setShared(group.isShared());

			style.appearance().setMargin(10.0);
			style.appearance().setPadding(5.0);

			// With no points, the style gets no ports and direction 0x3.
			if (points.isEmpty()) {
				style.setPorts((List) null);
				style.setDirection((byte) 0x3);
			} else
				style.setPorts(points);

			rg.set(d, style);

			// For a shared group, the group edge takes the assignment to the old group vertex, and
			// every member edge's assignment is cleared.
			if (group.isShared()) {
				assignments.set(d, new PortAssignment(v));

				edgeCursor = group.graphNode().edges();
				while (edgeCursor.hasNext()) {
					assignments.set(edgeCursor.next(), null);
					edgeCursor.advance();
				}

			}
		}
	}

	/**
	 * Distance between the first two points, or 0 when there are fewer than two.
	 */
	private static double gapBetween(List points) {
		return (points.size() < 2) ? 0.0 : Point2D.distance((Point2D) points.get(0),
				(Point2D) points.get(1));
	}

	/**
	 * Moves a point outside r onto r's nearest edge on each axis, e.g. r spanning 0..100 on both
	 * axes turns (150,-20) into (100,0). Without r, the point is returned as it is.
	 */
	private static Point2D clampToRect(Point2D p, Rect2D r)
	{
		if (r != null && (!r.contains(p))) {
			double px = p.x();
			if (px < r.x())
				px = r.x();
			else if (px > r.x() + r.width())
				px = r.x() + r.width();

			double py = p.y();
			if (py < r.y())
				py = r.y();
			else if (py > r.y() + r.height())
				py = r.y() + r.height();

			return new Point2D(px, py);
		}
		
		return p;
	}

	/**
	 * The padding map may hold either AWT Insets, which are wrapped, or Padding values; with no
	 * map the result is null.
	 */
	private static Padding insetsOf(Vertex v, Layout layout)
	{
		DataMap va = layout.get(PaddingKeys.PADDING);
		if (va == null) return null;
		else if (va.get(v) instanceof Insets)
			return new Padding((Insets)va.get(v));
		else return (Padding)va.get(v);
	}
	
	/**
	 * Shrinks the vertex bounds by the padding on every side; with no padding the plain bounds are
	 * returned.
	 */
	private static Rect2D paddedBounds(Vertex v, Layout layout) {
		Rect2D r = layout.bounds(v);
		Padding i = insetsOf(v, layout);
		if (i == null) return r;
		return new Rect2D(r.x + i.left,	r.y + i.top, r.width - i.left - i.right,
				r.height - i.top - i.bottom);
	}
	
	/**
	 * Intersects the padded bounds of every vertex that a group edge is assigned to, e.g. x ranges
	 * 0..100 and 50..150 give 50..100. Returns null for shared groups, a missing map, or no
	 * assigned edge.
	 */
	private static Rect2D boundsOf(RoutingGroup group, Layout layout, DataMap assignments) {
		// intersection of the padded bounds of the assigned vertices
		if (group.isShared() || assignments == null) return null;

		double left = -Double.MAX_VALUE;
		double right = Double.MAX_VALUE;

		double top = -Double.MAX_VALUE;
		double bottom = Double.MAX_VALUE;

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			PortAssignment assignment = (PortAssignment) assignments.get(e_.next());
			if (assignment != null) {
				Rect2D r = paddedBounds(assignment.vertex(), layout);

				left = Math.max(left, r.x());
				top = Math.max(top, r.y());

				right = Math.min(right, r.x() + r.width());
				bottom = Math.min(bottom, r.y() + r.height());
			}

			e_.advance();
		}
		if (left > -Double.MAX_VALUE) return new Rect2D(left, top, right - left, bottom
				- top);
		return null;
	}

	/**
	 * Cuts the shared prefix, now covered by the helper vertex, off the ports of each fixed edge.
	 * Example: with two shared points and five ports, the edge keeps three.
	 */
	private static void spreadRoutes(RoutingGraph rg, RoutingGroup group, List shared) {
		NodeList edges;

		edges = group.graphNode();

		int tab = 0;

		NodeCursor e_ = edges.edges();

		while (e_.hasNext()) {
			Node t = e_.next();

			if (rg.isFixed(t)) {
				EdgeStyle style = rg.get(t);
				List ports = style.ports();
				if (ports != null && !ports.isEmpty()) {
					Point2D[] p = pointsFor(t, group, ports);

					// keep only the points past the shared part
					List rest = new ArrayList();

					if (t.source() == group.vertex()) {
						// Points before index shared.size() form the shared part now covered by the
						// new vertex; only the rest stay with the edge, kept in path order.
						for (int i = shared.size(); i < p.length; i++) {
							rest.add(p[i]);
						}
					} else {
						// pointsFor reversed the ports of this edge, so walking backwards restores
						// their order along the path.
						for (int i = p.length - 1; i >= shared.size(); i--) {
							rest.add(p[i]);
						}
					}

					EdgeStyle n = style.copy();
					n.setPorts(rest);
					rg.set(t, n);
				}
			}

			e_.advance();
			tab++;
		}

	}

	/**
	 * Builds the longest prefix of points, counted from the group vertex, that all group edges
	 * share. Edges with no points are skipped, while an edge whose points are present but empty
	 * clears the result. Points past a mismatch are first set to null and then removed.
	 */
	private static List collectPoints(RoutingGroup group, PointSource source) {
		List common;

		common = new ArrayList();

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node e = e_.next();

			if (source.hasPoints(e)) {
				List a = source.get(e);
				if (a == null || a.isEmpty()) {
					common.clear();
					break;
				}

				Point2D[] p = pointsFor(e, group, a);

				if (common.isEmpty()) {
					for (int i = 0; i < p.length; i++) {
						common.add(p[i]);
					}
				} else {
					// cut off everything from the first point that differs
					for (int i = 0; i < common.size(); i++) {
						Point2D point = (Point2D) common.get(i);

						// An edge shorter than the current prefix cuts it at its own length.
						if (point != null && ((i > p.length - 1) || !samePoint(point, p[i]))) {
							for (int j = i; j < common.size(); j++) {
								common.set(j, null);
							}
							break;
						}
					}
				}
				// A mismatch at index 0 means no point is shared, so the result is emptied.
				if (!common.isEmpty() && common.get(0) == null) {
					common.clear();
					break;
				}
			}

			e_.advance();
		}

		if (!common.isEmpty()) {
			Iterator i = common.iterator();
			while (i.hasNext()) {
				Object point = i.next();
				if (point == null) {
					i.remove();
				}
			}
		}

		return common;
	}

	/**
	 * Start edges keep the list order and the others are reversed, e.g. a, b, c becomes c, b, a.
	 */
	private static Point2D[] pointsFor(Node e, RoutingGroup group, List a) {
		Point2D[] p = new Point2D[a.size()];
		int i;
		boolean start = group.isStart(e);
		if (start) {
			i = 0;
		} else {
			i = a.size() - 1;
		}
		for (final Iterator i2 = a.iterator(); i2.hasNext();) {
			Point2D point2D = (Point2D) i2.next();
			p[i] = point2D;
			if (start)
				i++;
			else
				i--;
		}

		return p;
	}

	private static boolean samePoint(Point2D p2, Point2D p) {
		return (Math.abs(p2.x() - p.x()) < ConnectorRouter.EPSILON && Math.abs(p2.y()
				- p.y()) < ConnectorRouter.EPSILON);
	}

	/**
	 * For every selected group, joins the helper's edges back to the group vertex, with the anchor
	 * path added to each edge path, and then removes the helper.
	 */
	static void rerouteAll(Layout layout, RoutingGraph data) {
		if (!data.isEnabled())
			return;

		Iterator i = data.groups().iterator();
		RoutingGroup group;
		while (i.hasNext()) {
			group = (RoutingGroup) i.next();
			if (group.isSelected()) {
				Vertex vertex = group.vertex();
				Vertex helper = group.otherVertex();

				Node anchor = group.anchorEdge();

				// reconnect the edges of the helper vertex to the group vertex through the anchor path
				NodeChain anchorPath = layout.pathOf(anchor);
				// The edges are copied into a new list before the loop, since changeEdge moves
				// them off helper while the loop runs.
				NodeCursor e_ = new NodeList(helper.edges()).edges();
				while (e_.hasNext()) {
					Node d = e_.next();
					if (d != anchor) {
						NodeChain path = layout.pathOf(d);
						if (d.source() == helper) {
							// An edge leaving the helper gets the anchor path in front of its own
							// path.
							NodeChain joined = new NodeChain(anchorPath);
							joined.concat(path);
							layout.changeEdge(d, vertex, d.target());
							layout.setPath(d, joined);
						}
						// A self-loop of the group runs from helper to helper and takes both branches.
						if (d.target() == helper) {
							path = layout.pathOf(d);
							// The anchor path runs from vertex to helper; an edge entering helper takes it backwards.
							NodeChain back = new NodeChain(anchorPath);
							java.util.Collections.reverse(back);
							ChainLink link = back.first();
							while (link != null) {
								path.add(link.value());
								link = link.next();
							}
							layout.changeEdge(d, d.source(), vertex);
							layout.setPath(d, path);
						}
					}

					e_.advance();
				}

				layout.removeVertex(helper);

			}
		}
	}
}
