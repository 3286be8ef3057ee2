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

	private List pendingRoutes;
	private RoutingGroup selectedGroup;
	private Set visitedEdges;

	private boolean active;

	private boolean reversed;
	private static final double EPSILON = 0.000001;

	protected void prepare(LayoutContext ctx) {
		super.prepare(ctx);
		RoutingGraph rg = ctx.graph();
		active = rg.isEnabled();

		if (active) {
			this.visitedEdges = new HashSet();
			this.pendingRoutes = new ArrayList();

			List<RoutingGroup> groups = rg.groups();
			for (RoutingGroup rg_ : groups) {
				if (rg_.isSelected()) {
					routeEdge(ctx, rg, rg_);
				}
			}
		}
	}

	protected void onSelectionChanged(LayoutPass pass) {
		if (!active)
			return;

		RoutingGraph rg = graph().graph();
		RoutingGroup group = rg.groupOf(pass.edge());
		if (group == null || !group.isSelected()) {
			selectedGroup = null;
			return;
		}

		// Any edge that is not a self-loop turns on the reversed handling in addRoutes.
		reversed = !pass.edge().isSelfLoop();

		// Reselecting the same group keeps the pending routes already collected for it.
		if (group == selectedGroup)
			return;

		selectedGroup = group;
		pendingRoutes.clear();
		visitedEdges.clear();

		if (selectedGroup == null)
			return;
		if (selectedGroup.isFixed())
			return;

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();

			if (!rg.isFixed(d) && rg.groupOf(d) == group) {
				LayoutNode v = null;

				if (group.nodeOf(d) != null)
					v = group.nodeOf(d);
				else {
					PortInfo pi = pass.context().get(d);
					if (pi != null)
						v = pi.node;
				}

				if (v != null && d.source() == group.vertex()) {
					ArrayList segs = v.segments();
					for (int j = 0; j < segs.size(); j++) {
						RouteSegment seg = (RouteSegment) segs.get(j);

						EdgeAttributes pad = seg.attributes();

						seg.setSelected(false);
						seg.setOffset(0.0);

						// Segments attached to the target, and segments without both ends, are
						// skipped; visitedEdges keeps each segment from being queued twice.
						boolean attached = isAttachedTo(pad, d.target());
						if (!attached && seg.end() != null && seg.start() != null
								&& visitedEdges.add(seg))
							pendingRoutes.add(seg);
					}
				}
			}

			e_.advance();
		}
	}

	private boolean isAttachedTo(EdgeAttributes ea, Vertex v) {
		List target = getOutbound(ea);
		if (target != null && target.contains(v))
			return true;
		target = getInbound(ea);
		if (target != null && target.contains(v))
			return true;
		return false;
	}

	private List getInbound(EdgeAttributes ea) {
		return (List) ea.get(EdgeKeys.INBOUND);
	}

	private List getOutbound(EdgeAttributes ea) {
		return (List) ea.get(EdgeKeys.OUTBOUND);
	}

	private static void routeEdge(LayoutContext ctx, RoutingGraph rg, RoutingGroup group) {
		Node e2 = group.anchorEdge();
		// The anchor edge first gets the single any-side default so it has a candidate even when
		// no member anchor is chosen below.
		rg.setPortCandidates(e2, defaultSegments(), false);
		ArrayList al = new ArrayList();

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();

			PortGroup pi = ctx.get(d);
			boolean out = d.source() == group.otherVertex() || d.source() == group.vertex();

			al.addAll(pi.get(out));

			// Member candidates and constraints are cleared after being collected, so only the
			// anchor edge carries the chosen anchor.
			rg.setPortCandidates(d, (Collection) null, out);
			rg.setPortConstraint(d, (Mark) null, out);

			e_.advance();
		}

		if (al.isEmpty())
			return;

		// a primary anchor with a fixed side wins; anchors with any side (255) are only a fallback
		Anchor na = null;
		Anchor fa = null;

		Iterator ai = al.iterator();

		while (ai.hasNext()) {
			Anchor ra = (Anchor) ai.next();
			boolean anySide = (ra.value() == 255);
			if (ra.isPrimary() && !anySide) {
				na = ra;
				break;
			}
			if (anySide) {
				if (ra.isPrimary() || fa == null)
					fa = ra;
				continue;
			}
			na = ra;
		}

		if (na == null)
			na = fa;
		if (na != null) {
			List al2 = new ArrayList(1);
			al2.add(na);

			rg.setPortCandidates(e2, al2, true);
		}
	}

	protected void addRoutes(List routes) {
		if ((!active) || (selectedGroup == null))
			return;

		if (reversed) {
			LayoutPass pass = currentPass();

			// Pending routes are only handed out while the current vertex is the group's other
			// vertex.
			if (selectedGroup.otherVertex() != pass.state().current().vertex())
				return;

			boolean f = pass.state().options().isStrict();

			if (!selectedGroup.isShared() && f)
				return;

			for (int i = 0; i < pendingRoutes.size(); i++) {
				RouteSegment se = (RouteSegment) pendingRoutes.get(i);
				EdgeAttributes pad = se.attributes();
				boolean out = pass.isOutbound(pad);
				boolean in = pass.isInbound(pad);

				// A segment is returned when it is neither outbound nor inbound, or, in strict
				// mode, when it is not both.
				if ((!out && !in) || (f && (!out || !in))) {
					se.setSelected(false);
					se.setOffset(0.0);
					routes.add(se);
				}
			}
		}
	}

	protected void reset() {
		super.reset();
		selectedGroup = null;
		pendingRoutes = null;
		visitedEdges = null;

	}

	private void routeGroup(LayoutPass pass, RoutingGroup group) {
		RouteVisitor visitor = graph().graphView().getRouter();

		ArrayList components = new ArrayList(pass.edges().size());

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();
			LayoutNode node = pass.graph().get(d);

			if (node == null)
				node = pass.context().getNode(d);
			if (node != null)
				components.add(new RouteEntry(d, node));
			e_.advance();
		}

		while (!components.isEmpty()) {
			RouteSegment shared = null;

			ArrayList group2 = new ArrayList(components.size());
			ArrayList usedRoutes = new ArrayList(components.size());

			// collect the entries whose first segment matches the first one
			for (int j = 0; j < components.size(); j++) {
				RouteEntry oa = (RouteEntry) components.get(j);
				RouteSegment se = oa.segment.segment(0);
				if (shared == null) {
					shared = se;
					usedRoutes.add(oa);
					group2.add(pass.context().get(oa.node));
				} else if (shared.equals(se) || (shared.attributes().equals(se.attributes())
						&& shared.side() == se.side()
						&& ((shared.side() == null) || shared.end().isSame(se.end())))) {
					group2.add(pass.context().get(oa.node));
					usedRoutes.add(oa);
				}
			}

			if (group2.size() > 1) {
				NodeChain stack = new NodeChain();

				stack.add(new RouteGroupBuilder(group2, 0, visitor));

				while (!stack.isEmpty()) {
					NodeChain data = ((RouteGroupBuilder) stack.remove(0)).build();

					if (data.size() > 0)
						stack.concat(data);
				}
			}

			// Matched entries are taken out so each round starts from the first entry left, and
			// the loop ends once all are handled.
			if (components.size() == usedRoutes.size())
				components.clear();
			else
				components.removeAll(usedRoutes);
		}
	}

	protected void routeAll(LayoutPass pass) {
		RoutingGroup rg;
		Node d;

		if (!active) return;
		RoutingGraph rg2 = graph().graph();
		Set<RoutingGroup> seen = new HashSet();
		NodeCursor e_ = pass.edges();

		while (e_.hasNext()) {
			d = e_.next();

			rg = rg2.groupOf(d);

			if ((rg != null) && rg.isSelected()) {
				if (!rg.isFixed()) {
					if (seen.add(rg)) {
						routeGroup(pass, rg);
					}
				}
			}

			e_.advance();
		}

	}

	protected void adjustEnds(LayoutPass pass) {
		if ((!active) || (selectedGroup == null))
			return;

		Node e = pass.edge();
		LayoutNode sd = pass.graph().get(e);
		if (sd == null)
			return;

		// Only the anchor edge sets end ports, from the side of its last segment: edges leaving
		// the other vertex get source ports, all others target ports.
		if (selectedGroup.anchorEdge() == e) {
			Side lastSide;

			RouteSegment seg = sd.segment(sd.count() - 1);
			lastSide = seg.side();

			NodeCursor e2 = selectedGroup.graphNode().edges();
			while (e2.hasNext()) {
				Node d = e2.next();
				boolean start = (d.source() == selectedGroup.otherVertex());

				List offsets = portOffsets(d, lastSide);
				EndStyle s = pass.style(d);

				if (start) {
					s.setSourcePorts(offsets);
				} else
					s.setTargetPorts(offsets);

				e2.advance();
			}
		}

		boolean sdf = pass.config().isStrict();

		for (int i = 0; i < sd.segments().size(); i++) {
			RouteSegment se = (RouteSegment) sd.segments().get(i);
			EdgeAttributes pad = se.attributes();
			se.setSelected(false);
			se.setOffset(0.0);

			boolean out = pass.isOutbound(pad);
			boolean in = pass.isInbound(pad);

			if (((!out && !in) || (sdf && (!out || !in)))
					&& se.end() != null && se.start() != null && visitedEdges.add(se)) {
				pendingRoutes.add(se);
			}
		}

	}

	/**
	 * The first port lies on a side picked from the last side with offset 0; the two others lie on
	 * a pair of sides with the edge offset. An unknown side gives an empty list.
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

	private static List defaultSegments() {
		ArrayList al = new ArrayList();
		al.add(Anchor.of(0.0, 0.0, 0xff, 0.0));
		return al;
	}

	static ArrayList splitGroups(Layout layout, RoutingGraph data, EdgeMap bb2) {
		ArrayList groups = new ArrayList();

		Vertex views[] = layout.vertices();

		for (int i = 0; i < views.length; i++) {
			Vertex v = views[i];

			ArrayList order = new ArrayList();

			// group the edges by port key; keys that occur more than once are collected in rejected
			HashMap map = new HashMap();
			Set<Object> rejected = new HashSet();

			NodeCursor e_ = v.outEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				// The first edge end with a key starts its list; a later one marks the key as
				// shared by several ends.
				Object mark = data.portKey(e, true);
				if (mark != null) {
					if (!map.containsKey(mark)) {
						map.put(mark, new NodeList());
						order.add(mark);
					} else
						rejected.add(mark);

					((NodeList) map.get(mark)).add(e);
				}

				e_.advance();
			}

			e_ = v.inEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object mark = data.portKey(e, false);
				if (mark != null) {
					// A self-loop whose two ends have the same key is listed once, from its source
					// end, but still marks the key as shared.
					if (!e.isSelfLoop() || !mark.equals(data.portKey(e, true))) {
						if (!map.containsKey(mark)) {
							map.put(mark, new NodeList());
							order.add(mark);
						} else
							rejected.add(mark);

						((NodeList) map.get(mark)).add(e);
					} else {
						// self-loop already counted at its source end
						rejected.add(mark);
					}
				}

				e_.advance();
			}

			for (Object m : order) {
				if (!rejected.contains(m))
					continue;

				NodeList nl = (NodeList) map.get(m);

				NodeList nl2 = new NodeList();
				NodeList nl3 = new NodeList();

				NodeCursor e2 = nl.edges();

				while (e2.hasNext()) {
					Node d = e2.next();
					PortAssignment resetDistance;
					if (bb2 != null)
						resetDistance = (PortAssignment) bb2.get(d);
					else
						resetDistance = null;
					// Ends already assigned to this vertex are grouped apart from the others.
					if (resetDistance != null && resetDistance.vertex() == v)
						nl3.add(d);
					else
						nl2.add(d);

					e2.advance();
				}

				if (nl2.size() > 1) {
					// When every edge is within 150 after offsets, no group is built; the key
					// moves to the second key slot for the shared port assignment.
					if (fitsWithin(nl2, layout, data)) {
						// short edges: hand the key over to the shared port assignment
						NodeCursor e_2 = nl2.edges();
						while (e_2.hasNext()) {
							Node nd = e_2.next();
							Object pp4 = data.portKey(nd, true);
							if (m.equals(pp4)) {
								data.setPortKey(nd, null, true);
								data.setPortKey2(nd, pp4, true);
							}

							Object pp5 = data.portKey(nd, false);
							if (m.equals(pp5)) {
								data.setPortKey(nd, null, false);
								data.setPortKey2(nd, pp5, false);
							}

							e_2.advance();
						}
					} else {
						RoutingGroup rg = newGroup(data, v, nl2, false, false, m);
						if (rg != null)
							groups.add(rg);
					}
				}

				if (nl3.size() > 1) {
					RoutingGroup rg2 = newGroup(data, v, nl3, true, false, m);
					if (rg2 != null)
						groups.add(rg2);
				}
			}

		}

		ArrayList used = new ArrayList();
		if (groups.isEmpty())
			return used;

		ReachTracker rt;
		rt = new ReachTracker(layout);
		Iterator it = groups.iterator();
		RoutingGroup group;
		while (it.hasNext()) {
			group = (RoutingGroup) it.next();

			// Groups that cannot be placed are kept out of the result; those whose anchor ends at
			// the group vertex have their edges turned around.
			if (canPlace(group, data, rt, layout, bb2)) {
				used.add(group);
				continue;
			}

			if (!sameTarget(anchorOf(group), group.vertex()))
				continue;

			applyRoute(group, data);
		}

		rt.finish();

		return used;
	}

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

	private static boolean fitsWithin(NodeList nl2, Layout layout, RoutingGraph data) {
		NodeCursor e_ = nl2.edges();

		// Maximum center-to-center distance, less both end offsets, for an edge to count as short.
		// Example: centers 200 apart with offsets 30 and 30 give 140, which fits.
		double act = 150.0;

		while (e_.hasNext()) {
			Node e = e_.next();
			Point2D p1 = NodeGeometry.center(layout, e.source());
			Point2D p2 = NodeGeometry.center(layout, e.target());

			double s_ = p1.distanceTo(p2);

			EdgeStyle pi = data.get(e);
			if (pi != null)
				s_ = s_ - pi.startOffset() - pi.endOffset();

			if (s_ > act)
				return false;

			e_.advance();
		}

		return true;
	}

	private static void applyRoute(RoutingGroup group, RoutingGraph rg) {
		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node d = e_.next();
			EdgeStyle s;

			s = rg.get(d);
			s = s.copy();

			moveTo(d, group, s, rg);
			rg.set(d, s);
			e_.advance();
		}

	}

	/**
	 * Reverses d in style ps: the group edge is removed from both groups, start and end offsets
	 * swap, and ports are stored in reverse.
	 */
	private static void moveTo(Node d, RoutingGroup group, EdgeStyle ps, RoutingGraph rg) {
		rg.clearPort(d);

		group.removeEdge(d);
		RoutingGroup rg_ = rg.oppositeGroupOf(d);
		if (rg_ != null)
			rg_.removeEdge(d);

		EdgeStyle p = rg.get(d);
		ps.setEndOffset(p.startOffset());
		ps.setStartOffset(p.endOffset());

		List al = p.ports();

		if (al == null || al.isEmpty())
			return;

		// ports in reverse order
		NodeChain ch = new NodeChain();
		Iterator i = al.iterator();
		while (i.hasNext()) {
			Object oa = i.next();
			ch.prepend(oa);
		}
		ps.setPorts(ch);
	}

	/**
	 * True when the group should be kept: shared, an end already reached whose anchors all fit the
	 * vertex bounds, or any edge that is assigned, free, repeats a neighbour, points the other way
	 * or belongs elsewhere. False only when every edge is fixed, unassigned, reaches a distinct
	 * vertex in one direction and is in this group.
	 */
	private static boolean canPlace(RoutingGroup group, RoutingGraph data, ReachTracker rt, Layout layout, EdgeMap bb2) {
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

			if (bb2 != null && bb2.get(d) != null) return true;
			if (!data.isFixed(d)) return true;

			if (!others.add(d.other(v)))
				return true;

			if ((isOut && (!sameSource(d, v))) || ((!isOut) && (!sameTarget(d, v)))
					|| data.groupOf(d) != group)
				return true;

			outer.advance();
		}

		return false;
	}

	/**
	 * True only if every candidate anchor of this end passes the check against r; no candidates
	 * gives false.
	 */
	private static boolean checkSide(Node d, Vertex v, Rect2D r, RoutingGraph data) {
		// true only if every candidate anchor of this end passes the check against r
		PortGroup pi = data.getPortGroup(d);

		boolean out = sameSource(d, v);
		List al = pi.getCandidates(out);

		if (al == null || al.isEmpty())
			return false;

		Iterator i = al.iterator();
		while (i.hasNext()) {
			if (!PortCheck.check(r, pi, (Anchor) i.next(), out))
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
	 * The axis with the larger difference decides; a tie goes to the vertical axis. Example: from
	 * (0,0) to (10,3) the result is 0x4.
	 */
	private static byte pickDirection(Point2D p1, Point2D p2) {
		double xdif = p1.x() - p2.x();
		double ydif = p1.y() - p2.y();

		byte dir = 0;
		if (Math.abs(ydif) < Math.abs(xdif)) {
			if (p1.x() < p2.x())
				dir = 0x4;
			else
				dir = 0x8;
		} else {
			if (p1.y() < p2.y())
				dir = 0x2;
			else
				dir = 0x1;
		}

		return dir;
	}

	static HashMap groupByPort(Layout layout, RoutingGraph data) {
		Vertex views[] = layout.vertices();
		HashMap values = new HashMap();
		int i = 0;

		while (i < views.length) {
			Vertex v = views[i];

			ArrayList grid = new ArrayList();
			Set rejected = new HashSet();

			HashMap categories = new HashMap();
			NodeCursor e_ = v.outEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object k = data.portKey2(e, true);
				if (k != null) {
					if (!categories.containsKey(k)) {
						PortBundle pb = new PortBundle(k);
						categories.put(k, pb);
						grid.add(pb);
					} else
						rejected.add(k);

					((PortBundle) categories.get(k)).edges.add(e);
				}

				e_.advance();
			}

			e_ = v.inEdges();
			while (e_.hasNext()) {
				Node e = e_.next();
				Object k = data.portKey2(e, false);
				if (k != null) {
					if (!e.isSelfLoop() || !k.equals(data.portKey2(e, true))) {
						if (!categories.containsKey(k)) {
							PortBundle pb = new PortBundle(k);
							categories.put(k, pb);
							grid.add(pb);
						} else
							rejected.add(k);

						((PortBundle) categories.get(k)).edges.add(e);
					} else {
						// self-loop already counted at its source end
						rejected.add(k);
					}
				}

				e_.advance();
			}

			// keep only keys shared by several edge ends
			Iterator i_ = grid.iterator();
			// Bundles whose key occurs only once are dropped, so each remaining bundle has at
			// least two edge ends.
			while (i_.hasNext()) {
				PortBundle pi = (PortBundle) i_.next();
				if (!rejected.contains(pi.key))
					i_.remove();
			}

			if (!grid.isEmpty())
				values.put(v, grid);

			i++;
		}

		return values;
	}

	static void assignPorts(Layout layout, LayoutView pv, RoutingGraph rg,
			EdgeMap bb2, HashMap categories, ArrayList groups) {
		if (categories.isEmpty())
			return;

		DataMap bounds = layout.get(PortKey.VALUE);

		PortRouter pp = new PortRouter(pv, bounds);
		VertexCursor e_ = layout.vertexCursor();

		while (e_.hasNext()) {
			Vertex v = e_.vertex();

			ArrayList bundles = (ArrayList) categories.get(v);
			if (bundles != null) {
				Iterator i = bundles.iterator();
				while (i.hasNext()) {
					PortBundle pi = (PortBundle) i.next();
					Object mark = pi.key;

					NodeList nl = pi.edges;

					// A common anchor is written as the only candidate of every fixed edge end
					// with this key; a self-loop with the key at both ends gets it at both.
					Anchor anchor = pp.route(nl, v, layout, rg, mark);
					if (anchor != null) {
						Collection ap = new NodeChain();
						ap.add(anchor);

						NodeCursor e2 = nl.edges();
						while (e2.hasNext()) {
							Node d = e2.next();

							if (rg.isFixed(d)) {
								boolean out = (d.source() == v && mark.equals(rg
										.portKey2(d, true)));
								rg.setPortConstraint(d, (Mark) null, out);
								rg.setPortCandidates(d, ap, out);

								if (out && d.target() == v
										&& mark.equals(rg.portKey2(d, false))) {
									rg.setPortConstraint(d, (Mark) null, false);
									rg.setPortCandidates(d, ap, false);
								}
							}

							e2.advance();
						}
						continue;
					}

					// no common anchor: build groups instead
					NodeList nl2 = new NodeList();
					NodeList nl3 = new NodeList();
					NodeCursor e2 = nl.edges();
					while (e2.hasNext()) {
						Node d = e2.next();

						PortAssignment resetDistance;
						if (bb2 != null)
							resetDistance = (PortAssignment) bb2.get(d);
						else
							resetDistance = null;
						if (resetDistance != null && resetDistance.vertex() == v)
							nl3.add(d);
						else
							nl2.add(d);

						e2.advance();
					}

					RoutingGroup rg2;

					// Without a common anchor the edges are split like in splitGroups; only groups
					// with more than one edge are created and kept.
					rg2 = nl2.size() > 1 ? newGroup(rg, v, nl2, false, true, mark) : null;
					if (rg2 != null)
						groups.add(rg2);
					rg2 = nl3.size() > 1 ? newGroup(rg, v, nl3, true, true, mark) : null;
					if (rg2 != null)
						groups.add(rg2);
				}
			}
			e_.advance();
		}

	}

	static void placeGroups(Layout layout, ReachTracker rt, LayoutView ctx,
			RoutingGraph data, EdgeMap bb2, ArrayList groups) {
		if (groups.isEmpty())
			return;

		EdgeRouter ar = new EdgeRouter(layout, rt, ctx);

		Iterator i = groups.iterator();
		RoutingGroup group;
		while (i.hasNext()) {
			group = (RoutingGroup) i.next();

			placeEdge(layout, ctx, data, group, ar, bb2);

		}

		ar.restore(layout);
	}

	/**
	 * Returns null for an empty list or one with no fixed edge; otherwise the group is registered
	 * with rg before being returned.
	 */
	private static RoutingGroup newGroup(RoutingGraph rg, Vertex v, NodeList edges,
			boolean start, boolean port, Object pt) {
		if (edges.isEmpty())
			return null;

		// only groups with at least one fixed edge are created
		boolean fixed = false;

		NodeCursor f_ = edges.edges();
		while (f_.hasNext()) {
			Node d = f_.next();
			if (rg.isFixed(d)) {
				fixed = true;
				break;
			}

			f_.advance();
		}

		if (!fixed)
			return null;

		RoutingGroup rg_ = new RoutingGroup(v, edges, start, port, pt, rg);
		rg.addGroup(rg_);
		return rg_;
	}

	private static NodeList freeEnds(RoutingGroup group, RoutingGraph rg) {
		NodeList ar;
		Node d;
		ar = new NodeList();

		NodeCursor e_ = group.graphNode().edges();
		while (e_.hasNext()) {
			d = e_.next();

			if (!rg.isFixed(d))
				ar.add(d);
			e_.advance();
		}

		return ar;
	}

	private static void placeEdge(Layout layout, LayoutView pv, RoutingGraph rg,
			RoutingGroup group, EdgeRouter ar, EdgeMap bb2) {
		NodeList ar2 = freeEnds(group, rg);

		// A group whose edges are all free has nothing fixed to bundle, so no vertex is placed.
		if (ar2.size() == group.graphNode().size())
			return;

		ViewFrame atom = pv.view().frame();
		NodeFrame nat = null;
		if (atom instanceof NodeFrame)
			nat = (NodeFrame) atom;

		Vertex v = group.vertex();
		NodeList nl = group.graphNode();

		double diameter = 0;
		NodeCursor e_ = nl.edges();

		int aSide = 0xff;

		while (e_.hasNext()) {
			Node e = e_.next();

			// The widest start or end offset among fixed edges at the group end sets the minimum
			// gap and the offset of the replacement edge.
			if (rg.isFixed(e)) {
				EdgeStyle ps = rg.get(e);

				if (group.isStart(e)) {
					diameter = Math.max(diameter, ps.startOffset());
				}
				if (group.isEnd(e)) {
					diameter = Math.max(diameter, ps.endOffset());
				}
			}

			e_.advance();
		}

		List al;

		if (!ar2.isEmpty()) {
			al = new ArrayList();
			List al2 = collectPoints(group, new LayoutPointSource(layout, rg));

			Rect2D r = boundsOf(group, layout, bb2);

			// With two or fewer shared points, a first gap shorter than the widest fixed offset,
			// or a bounding rectangle to respect, the shared path is not used and a short stub
			// from the closest free end is built instead.
			if (al2.size() <= 2 || gapBetween(al2) < diameter || r != null) {
				// start from the free end that lies closest to its next bend
				double minDist = Double.MAX_VALUE;

				NodeCursor e_2 = ar2.edges();
				while (e_2.hasNext()) {
					Node e = e_2.next();

					Point2D[] p = pointsFor(e, group, layout.pathOf(e));

					Point2D p2;
					p2 = clampToRect(p[1], r);

					double dist = Point2D.distance(p[0], p2);
					if (dist < minDist) {
						minDist = dist;
						al.clear();
						al.add(p[0]);

						// The clamped bend is used only when the edge has more than two points and
						// nothing clamped it; otherwise the midpoint keeps the stub shorter.
						if (p.length > 2 && r == null)
							al.add(p2);
						else
							al.add(Point2D.mid(p[0], p2));

						aSide = pickDirection(p[0], p2);
					}

					e_2.advance();
				}
			} else {
				// take up to four common points that stay near the vertex
				int j = Math.min(4, al2.size() - 1);

				Rect2D bounds = layout.bounds(v);
				// The vertex bounds widened by 100 on each side; after the first two points,
				// collection stops at the first point outside this area.
				Rect2D near = new Rect2D(bounds.x() - 100.0, bounds.y() - 100.0,
						bounds.width() + 200.0, bounds.height() + 200.0);

				Iterator i = al2.iterator();
				while (i.hasNext() && al.size() < j) {
					Point2D p = (Point2D) i.next();
					if ((al.size() >= 2) && (!near.contains(p)))
						break;
					al.add(p);
				}
			}

		} else {
			al = collectPoints(group, new StylePointSource(rg));
		}

		Point2D p;
		// With no points, the router computes a position itself; otherwise the last collected
		// point becomes the new vertex and the rest remain as bends of the replacement edge.
		if (al.isEmpty()) {
			p = ar.computeEdgePosition(group, layout, rg, diameter);
		} else {
			// This must run while al still holds the shared prefix, since it trims each edge by
			// al.size() points before the last point is removed.
			spreadRoutes(rg, group, al);
			p = (Point2D) al.remove(al.size() - 1);
		}

		Vertex v2 = rg.addVertex(p);

		ar.placeNode(v2, layout, nat);

		group.setVertex(v2);

		// move existing connections to the new vertex

		double labelTab = gapBetween(al);

		List plist2;
		plist2 = new NodeChain();
		plist2.add(Anchor.at(0.0, 0.0, aSide));

		NodeCursor e_2 = nl.edges();
		while (e_2.hasNext()) {
			Node t = e_2.next();

			if (rg.isFixed(t)) {
				EdgeStyle ps = rg.get(t);
				EdgeStyle n = ps.copy();

				if (group.isStart(t)) {
					layout.changeEdge(t, v2, t.target());
					// When every edge is fixed the offsets are reset to zero; a remaining positive
					// offset gets the single anchor from aSide as its only port candidate.
					double setOffset = ar2.isEmpty() ? 0 : Math.max(0.0,
							(ps.startOffset() - labelTab));
					n.setStartOffset(setOffset);
					if (setOffset > 0)
						rg.setPortCandidates(t, plist2, true);

					if (group.isEnd(t)) {
						layout.changeEdge(t, t.source(), v2);
						double endOffset = ar2.isEmpty() ? 0 : Math.max(0.0,
								(ps.endOffset() - labelTab));
						n.setEndOffset(endOffset);
						if (endOffset > 0)
							rg.setPortCandidates(t, plist2, false);
					}
				} else {
					layout.changeEdge(t, t.source(), v2);
					double setOffset = ar2.isEmpty() ? 0 : Math.max(0.0,
							(ps.endOffset() - labelTab));

					// An edge still grouped here is turned around by moveTo so its start lies at
					// the new vertex, which is why its start offset is set and not its end.
					if (rg.groupOf(t) == group) {
						moveTo(t, group, n, rg);

						n.setStartOffset(setOffset);
						if (setOffset > 0)
							rg.setPortCandidates(t, plist2, true);
					} else {
						n.setEndOffset(setOffset);
						if (setOffset > 0)
							rg.setPortCandidates(t, plist2, false);
					}
				}
				rg.set(t, n);
			}

			e_2.advance();
		}

		Node d = rg.replaceGroup(v, v2);

		// With all edges fixed, the replacement edge is flagged and given a style below; otherwise
		// it gets the collected bends plus the anchor of the new vertex as its path.
		if (ar2.isEmpty()) {
			rg.setFlag(d, true);
		} else {
			rg.setFlag(d, false);

			NodeChain path = new NodeChain(al);
			path.add(layout.anchor(v2));
			layout.setPath(d, path);
		}

		group.setEdge(d);
		rg.setGroup(d, group);

		if (ar2.isEmpty()) {
			EdgeStyle ps;
			ps = pv.style(nl.lastEdge()).copy();
			ps.setStartOffset(diameter);
			ps.setShared(group.isShared());

			ps.appearance().setMargin(10.0);
			ps.appearance().setPadding(5.0);

			if (al.isEmpty()) {
				ps.setPorts((List) null);
				ps.setDirection((byte) 0x3);
			} else
				ps.setPorts(al);

			rg.set(d, ps);

			// For a shared group the port assignment moves from the member edges to the
			// replacement edge, which now carries it for vertex v.
			if (group.isShared()) {
				bb2.set(d, new PortAssignment(v));

				e_2 = group.graphNode().edges();
				while (e_2.hasNext()) {
					bb2.set(e_2.next(), null);
					e_2.advance();
				}

			}
		}
	}

	/**
	 * Distance between the first two points; fewer than two points give 0.
	 */
	private static double gapBetween(List points) {
		return (points.size() < 2) ? 0.0 : Point2D.distance((Point2D) points.get(0),
				(Point2D) points.get(1));
	}

	/**
	 * Moves p onto the nearest point of r when it lies outside; a null r or an inside point
	 * returns p unchanged. Example: p (250, 40) with r at x 0..200, y 0..100 becomes (200, 40).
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

	private static Padding insetsOf(Vertex v, Layout layout)
	{
		DataMap va = layout.get(PaddingKeys.PADDING);
		if (va == null) return null;
		else if (va.get(v) instanceof Insets)
			return new Padding((Insets)va.get(v));
		else return (Padding)va.get(v);
	}
	
	/**
	 * Without padding data the plain bounds are returned; Insets values are wrapped as Padding.
	 */
	private static Rect2D paddedBounds(Vertex v, Layout layout) {
		Rect2D r = layout.bounds(v);
		Padding i = insetsOf(v, layout);
		if (i == null) return r;
		return new Rect2D(r.x + i.left,	r.y + i.top, r.width - i.left - i.right,
				r.height - i.top - i.bottom);
	}
	
	/**
	 * Intersection of the padded bounds of every vertex named by a port assignment; null when
	 * shared, when there is no map, or when no edge has an assignment. Disjoint bounds give a
	 * negative width or height.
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
			PortAssignment pa = (PortAssignment) assignments.get(e_.next());
			if (pa != null) {
				Rect2D r = paddedBounds(pa.vertex(), layout);

				left = Math.max(left, r.x());
				top = Math.max(top, r.y());

				right = Math.min(right, r.x() + r.width());
				bottom = Math.min(bottom, r.y() + r.height());
			}

			e_.advance();
		}
		// The left edge still at its start value means no assignment was seen.
		if (left > -Double.MAX_VALUE) return new Rect2D(left, top, right - left, bottom
				- top);
		return null;
	}

	private static void spreadRoutes(RoutingGraph rg, RoutingGroup group, List al2) {
		NodeList nl;

		nl = group.graphNode();

		int tab = 0;

		NodeCursor e_ = nl.edges();

		while (e_.hasNext()) {
			Node t = e_.next();

			if (rg.isFixed(t)) {
				EdgeStyle ps = rg.get(t);
				List al = ps.ports();
				if (al != null && !al.isEmpty()) {
					Point2D[] p = pointsFor(t, group, al);

					// keep only the points past the shared part
					List plist2 = new ArrayList();

					if (t.source() == group.vertex()) {
						// Points before index al2.size() form the shared part now covered by the
						// new vertex; only the rest stay with the edge, kept in path order.
						for (int p2 = al2.size(); p2 < p.length; p2++) {
							plist2.add(p[p2]);
						}
					} else {
						// For an edge ending at the group vertex the view was reversed, so the
						// remaining points are walked backwards to restore source-to-target order.
						for (int p2 = p.length - 1; p2 >= al2.size(); p2--) {
							plist2.add(p[p2]);
						}
					}

					EdgeStyle n = ps.copy();
					n.setPorts(plist2);
					rg.set(t, n);
				}
			}

			e_.advance();
			tab++;
		}

	}

	private static List collectPoints(RoutingGroup group, PointSource source) {
		List al;

		al = new ArrayList();

		NodeCursor e_ = group.graphNode().edges();

		while (e_.hasNext()) {
			Node e = e_.next();

			if (source.hasPoints(e)) {
				List a = source.get(e);
				// One edge in the group with no points means there is no common path, so the whole
				// result is dropped.
				if (a == null || a.isEmpty()) {
					al.clear();
					break;
				}

				Point2D[] p = pointsFor(e, group, a);

				if (al.isEmpty()) {
					for (int i = 0; i < p.length; i++) {
						al.add(p[i]);
					}
				} else {
					// cut off everything from the first point that differs
					for (int i = 0; i < al.size(); i++) {
						Point2D p2 = (Point2D) al.get(i);

						// A null slot means an earlier edge already cut the common prefix there,
						// so only slots still set are compared; a shorter edge (i past its end)
						// also ends the prefix.
						if (p2 != null && ((i > p.length - 1) || !samePoint(p2, p[i]))) {
							for (int j = i; j < al.size(); j++) {
								al.set(j, null);
							}
							break;
						}
					}
				}
				// If even the first point differs, the edges share no prefix at all and nothing is
				// kept.
				if (!al.isEmpty() && al.get(0) == null) {
					al.clear();
					break;
				}
			}

			e_.advance();
		}

		// The trailing nulls left by the prefix cut are removed so the caller sees only the shared
		// points in order.
		if (!al.isEmpty()) {
			Iterator i = al.iterator();
			while (i.hasNext()) {
				Object oa = i.next();
				if (oa == null) {
					i.remove();
				}
			}
		}

		return al;
	}

	/**
	 * Orders the points of a as seen from the group vertex: forward when the edge starts there,
	 * reversed when it ends there. Example: points A, B, C on an edge ending at the group vertex
	 * give C, B, A.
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

	/**
	 * Points match when both coordinates differ by less than EPSILON.
	 */
	private static boolean samePoint(Point2D p2, Point2D p) {
		return (Math.abs(p2.x() - p.x()) < ConnectorRouter.EPSILON && Math.abs(p2.y()
				- p.y()) < ConnectorRouter.EPSILON);
	}

	static void rerouteAll(Layout layout, RoutingGraph data) {
		if (!data.isEnabled())
			return;

		Iterator i = data.groups().iterator();
		RoutingGroup group;
		while (i.hasNext()) {
			group = (RoutingGroup) i.next();
			if (group.isSelected()) {
				Vertex v1 = group.vertex();
				Vertex v2 = group.otherVertex();

				Node anchor = group.anchorEdge();

				// reconnect the edges of the helper vertex to the group vertex through the anchor path
				NodeChain al = layout.pathOf(anchor);
				// The edges are copied into a new list before the loop, since changeEdge moves
				// them off v2 while the loop runs.
				NodeCursor e_ = new NodeList(v2.edges()).edges();
				while (e_.hasNext()) {
					Node d = e_.next();
					if (d != anchor) {
						NodeChain path = layout.pathOf(d);
						if (d.source() == v2) {
							NodeChain path2 = new NodeChain(al);
							path2.concat(path);
							layout.changeEdge(d, v1, d.target());
							layout.setPath(d, path2);
						}
						// A self-loop of the group runs from v2 to v2 and takes both branches.
						if (d.target() == v2) {
							path = layout.pathOf(d);
							// The anchor path runs from v1 to v2; an edge entering v2 takes it backwards.
							NodeChain back = new NodeChain(al);
							java.util.Collections.reverse(back);
							ChainLink pc = back.first();
							while (pc != null) {
								path.add(pc.value());
								pc = pc.next();
							}
							layout.changeEdge(d, d.source(), v1);
							layout.setPath(d, path);
						}
					}

					e_.advance();
				}

				layout.removeVertex(v2);

			}
		}
	}
}
