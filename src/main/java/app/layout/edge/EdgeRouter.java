package app.layout.edge;

import app.geom.LineSegment;
import app.geom.Padding;
import app.geom.Point2D;
import app.geom.Ray2D;
import app.geom.Rect2D;
import app.geom.SegmentCursor;
import app.geom.Sorts;
import app.layout.Bend;
import app.layout.LayoutGraph;
import app.layout.LayoutUtils;
import app.layout.NodeMetrics;
import app.layout.PortCandidate;
import app.layout.PortRule;
import app.layout.SegmentMetrics;
import app.layout.LayoutKeys;
import app.layout.grouping.NodeLookup;
import app.reflect.CandidateList;
import app.reflect.DataProvider;
import app.reflect.EdgeCursor;
import app.reflect.EdgeGroup;
import app.reflect.GraphNode;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeMap;
import app.reflect.NodeShape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class EdgeRouter {
	private NodeLookup nodeLookup;
	private RouteContext context;
	private NodeMap excluded;

	EdgeRouter(LayoutGraph graph, NodeLookup lookup,
			RouteContext routeContext) {
		context = routeContext;
		nodeLookup = lookup;
		excluded = graph.createNodeMap();
	}

	void restore(LayoutGraph graph) {
		graph.restoreNodeMap(excluded);
	}

	Point2D computeEdgePosition(RoutingGroup group, LayoutGraph graph,
			RoutingGraph routingGraph, double minClearance) {
		// One obstacle list per edge, filled in cursor order.
		List edgeObstacles[] = new List[group.getEdges().size()];
		int count=0;
		for (EdgeCursor c=group.getEdges().edges(); c.hasMore(); c.advance())
		{
			Node e=c.current();
			edgeObstacles[count++]=collectObstacles(e);
		}
		SlotSearch searchArea = buildSearchArea(group, graph, routingGraph, minClearance);
		List obstacleCandidates = collectCandidates(group, graph, routingGraph, minClearance, searchArea);
		return findBestSlot(group.getNode(), edgeObstacles, graph, obstacleCandidates,
				searchArea);
	}

	void placeNode(GraphNode node, LayoutGraph graph, NodeFrame frame) {
		Rect2D bounds = graph.getBounds(node);
		NodeSlot slot = context.getLayout().place(bounds,
				node);
		if (frame != null)
			frame.add(slot, 0.0D);
		// Marks the node as placed so later queries treat it as fixed and outside the grouping
		// hierarchy.
		excluded.put(node, true);
	}

	private List collectObstacles(Node edge) {
		Workspace workspace = context.getWorkspace();
		RouteQuery query = new RouteQuery(workspace,
				workspace.graph);
		query.setEdge(edge);
		Search search = workspace.getSearch();
		boolean wasActive = search.isActive();
		search
				.setActive(workspace.graph.getSettings().getStepLimit() > 100L);
		SearchResult result = search.run(query);
		search.setActive(wasActive);
		return extractValues (result);
	}

	private static List extractValues (SearchResult in) 
	{
		List out=new ArrayList();
		// A null result yields an empty list so callers can iterate without checks.
		if (in==null) return out;
		for (RouteSegment seg : (ArrayList<RouteSegment>) in.getSegments())
		{
			out.add(seg.getPoint());
		}
		return out;
	}
	
	private Point2D findBestSlot(GraphNode node, List edgeObstacles[],
			LayoutGraph graph, List obstacleCandidates, SlotSearch searchArea) 
	{
	
		CandidateList candidates = new CandidateList();
		candidates.addAll(obstacleCandidates);
		
		Set seen = new HashSet();
		for (int j=0;j<edgeObstacles.length;j++)
		{
			List obs=edgeObstacles[j];
			for (Iterator it = obs.iterator(); it
					.hasNext();) {
				Obstacle obstacle = (Obstacle) it.next();
				boolean overlaps = Rect2D.overlaps(
						obstacle.rect(), searchArea);
				// The seen set keeps an obstacle found by several edges from being added twice; only
				// obstacles overlapping the search area count.
				if (overlaps && seen.add(obstacle))
					candidates.add(new Candidate(obstacle));
			}
		}
		
		List slotRects = searchArea.getNodes();
		Candidate slots[] = new Candidate[slotRects.size()];
		int i = 0;
		// The update clause adds slots[i] after the body has filled it, so every slot rectangle
		// also joins candidates.
		for (Iterator it = slotRects.iterator(); it
				.hasNext(); candidates.add(slots[i++])) {
			Rect2D rect = (Rect2D) it.next();
			double distance = searchArea.distance(rect);
			slots[i] = new Candidate(rect, distance);
		}

		// Sorting reorders candidates only; slots keeps the insertion order that the loop below
		// relies on for tie breaking.
		Sorts.sort(candidates, new ScoreComparator(null));
		// only the slot candidates compete for the best score
		Candidate best = null;
		double bestScore = -Double.MAX_VALUE;
		// Ties keep the first slot in slots order. If slots is empty, best stays null and the
		// whole search area is used instead.
		for (Candidate slot : slots)
		{
			double score = scoreCandidate(slot);
			if (score > bestScore) {
				best = slot;
				bestScore = score;
			}
		}

		Point2D center = graph.getCenter(node);
		if (best == null)
			return clampToRect(searchArea, searchArea.getCenter(),
					center);
		else
			return clampToRect(best.getRect(), searchArea
					.getCenter(), center);
	}

	// Penalised candidates score negative, candidates with clearance score low.
	private static double scoreCandidate(Candidate candidate) {
		// Penalty takes precedence over clearance and length: any positive penalty yields a
		// negative score, below every other case.
		if (Candidate.penalty(candidate) > 0)
			return -Candidate.penalty(candidate);
		if (Candidate.clearance(candidate) > 0)
			return Math.max(0, 10 - Candidate.clearance(candidate));
		// Unpenalised candidates without clearance score at least 11, above any clearance score
		// (at most 10). Example: length 500, depth 2 gives 1000 - 500 + 80 = 580.
		double score = Math.max(11D, 1000D - Candidate.length(candidate) + 40 * Candidate
				.depth(candidate));
		// Only depth-0 candidates are capped at 1000; deeper candidates may exceed it through the
		// 40-per-level bonus.
		if (Candidate.depth(candidate) == 0)
			score = Math.min(1000D, score);
		return score;
	}

	private Point2D clampToRect(Rect2D rect, Point2D reference,
			Point2D target) {
		double y;
		double x;
		// For each axis, the target coordinate is kept if it lies within the rectangle; otherwise
		// the reference point is clamped to the nearer edge. Example: rect y 0..100, target y 150,
		// reference y 130 gives 100.
		if (rect.getY() <= target.getY()
				&& rect.getY() + rect.getHeight() >= target.getY())
			y = target.getY();
		else if (reference.getY() < rect.getY())
			y = rect.getY();
		else if (reference.getY() > rect.getY() + rect.getHeight())
			y = rect.getY() + rect.getHeight();
		else
			y = reference.getY();
		if (rect.getX() <= target.getX()
				&& rect.getX() + rect.getWidth() >= target.getX())
			x = target.getX();
		else if (reference.getX() < rect.getX())
			x = rect.getX();
		else if (reference.getX() > rect.getX() + rect.getWidth())
			x = rect.getX() + rect.getWidth();
		else
			x = reference.getX();
		Point2D clamped = new Point2D(x, y);
		// A grid position is used only when one fits inside the rectangle; otherwise the unsnapped
		// clamped point is returned.
		if (context.getGrid() != null) {
			Point2D snapped = snapToGrid(clamped, rect);
			if (snapped != null)
				return snapped;
		}
		return clamped;
	}

	private Point2D computeAveragePosition(RoutingGroup group,
			LayoutGraph graph, RoutingGraph routingGraph, boolean portFromAverage) {
		GraphNode node = group.getNode();
		EdgeGroup edges = group.getEdges();
		double sumX = 0.0D;
		double sumY = 0.0D;
		int count = 0;
		if (!portFromAverage) {
			Point2D port = getPortPosition(node, edges
					.getParentEdge(), graph, routingGraph, true);
			sumX += port.getX();
			sumY += port.getY();
			count++;
		}
		for (EdgeCursor c = edges.edges(); c.hasMore(); c.advance()) 
		{
			Node edge = c.current();
			Point2D port = getPortPosition(edge.opposite(node),
					edge, graph, routingGraph, false);
			sumX += port.getX();
			sumY += port.getY();
			count++;
		}

		// count is at least 1 here unless portFromAverage is set and the group has no edges; then
		// this divides by zero and yields NaN.
		Point2D average = new Point2D(sumX / count, sumY / count);
		if (portFromAverage) {
			Point2D ownPort = resolvePort(node, edges
					.getParentEdge(), graph, routingGraph, average);
			if (ownPort == null) {
				Rect2D bounds = graph.getBounds(node);
				if (bounds.contains(average)) {
					// move the point onto the nearest border of the node
					Point2D onTopOrBottom = average.getY() - bounds.getY() < bounds
							.getHeight() * 0.5D ? new Point2D(average.getX(),
							bounds.getY()) : new Point2D(average.getX(),
							bounds.getY() + bounds.getHeight());
					Point2D onLeftOrRight = average.getX() - bounds.getX() < bounds
							.getWidth() * 0.5D ? new Point2D(bounds.getX(),
							average.getY()) : new Point2D(bounds.getX()
							+ bounds.getWidth(), average.getY());
					ownPort = Point2D.distance(average, onTopOrBottom) < Point2D.distance(
							average, onLeftOrRight) ? onTopOrBottom : onLeftOrRight;
				} else {
					ownPort = clampToRect(bounds, average, graph.getCenter(node));
				}
			}
			// The resolved port counts as one more sample, weighting the parent edge port equally
			// with each opposite port.
			sumX += ownPort.getX();
			sumY += ownPort.getY();
			count++;
			return new Point2D(sumX / count, sumY / count);
		} else {
			return average;
		}
	}

	private static Point2D resolvePort(GraphNode node, Node edge, LayoutGraph graph, RoutingGraph routingGraph, Point2D reference) {
		boolean isSource = edge.source() == node;
		PortRule rule = routingGraph.getRule(edge, isSource);
		if (rule == null || rule.isDynamic()) {
			Collection candidates = routingGraph.getPorts(edge, isSource);
			if (candidates == null || candidates.size() == 0)
				return null;
			// pick the cheapest port candidate
			PortCandidate cheapest = null;
			PortCandidate candidate;
			for (Iterator it = candidates.iterator(); it.hasNext();) {
				candidate = (PortCandidate) it.next();
				// Strict comparison keeps the first candidate among equal costs.
				if (cheapest == null || cheapest.cost() > candidate.cost())
					cheapest = candidate;
			}

			rule = cheapest.rule();
			// A dynamic rule gives no fixed side, so the caller falls back to geometry.
			if (rule.isDynamic())
				return null;
			// Anchored candidates write their position into the layout so the anchored branch
			// below reads it back.
			if (rule.isAnchored())
				if (isSource)
					graph.setSourcePoint(edge, new Point2D(cheapest
							.getX(), cheapest.getY()));
				else
					graph.setTargetPoint(edge, new Point2D(cheapest
							.getX(), cheapest.getY()));
		}
		if (rule.isAnchored())
			return isSource ? graph.getSourcePoint(edge) : graph.getTargetPoint(edge);
		Rect2D bounds = graph.getBounds(node);
		if (rule.isTop())
			return new Point2D(reference.getX(), bounds.getY());
		if (rule.isBottom())
			return new Point2D(reference.getX(), bounds.getY() + bounds.getHeight());
		if (rule.isLeft())
			return new Point2D(bounds.getX(), reference.getY());
		// Any rule that is not top, bottom or left is treated as the right side.
		return new Point2D(bounds.getX() + bounds.getWidth(), reference.getY());
	}

	private static Point2D getPortPosition(GraphNode node, Node edge, LayoutGraph graph, RoutingGraph routingGraph, boolean ignoreBends) {
		Point2D center = graph.getCenter(node);
		if (!ignoreBends) {
			List bends = routingGraph.getRoute(edge).getPoints();
			if (bends != null && !bends.isEmpty())
				if (edge.source() == node)
					return (Point2D) bends.get(0);
				else
					return (Point2D) bends.get(bends.size() - 1);
		}
		Point2D port = resolvePort(node, edge, graph,
				routingGraph, center);
		return port != null ? port : center;
	}

	private double computeClearance(RoutingGroup group,
			LayoutGraph graph, RoutingGraph routingGraph) {
		GraphNode node = group.getNode();
		if (isMovable(node))
			return group.isCompact() ? 5D : 30D;
		double clearance = group.isCompact() ? 5D : 50D;
		Rect2D bounds = graph.getBounds(node);
		for (EdgeCursor c = group.getEdges().edges(); c
				.hasMore(); c.advance()) {
			Node edge = c.current();
			List bends = routingGraph.getRoute(edge).getPoints();
			if (bends != null && !bends.isEmpty()) {
				Point2D bend = edge.source() == node ? (Point2D) bends
						.get(0) : (Point2D) bends.get(bends.size() - 1);
				clearance = Math.min(clearance, pointDistance(bounds, bend));
			} else {
				clearance = Math.min(clearance, rectDistance(bounds, graph.getBounds(edge
						.opposite(node))));
			}
		}

		return clearance;
	}

	private SlotSearch buildSearchArea(RoutingGroup group,
			LayoutGraph graph, RoutingGraph routingGraph, double minClearance) {

		GraphNode node = group.getNode();
		Rect2D nodeBounds = graph.getBounds(node);
		if (canUseSimpleRoute(group, routingGraph, graph))
		{
			Point2D average = computeAveragePosition(group,
					graph, routingGraph, true);
			Rect2D padded = getPaddedBounds(graph, node);
			return new SlotSearch(this, padded, average, nodeBounds);
		}
		Point2D average = computeAveragePosition(group, graph,
				routingGraph, false);
		Rect2D box = LayoutUtils.boundsOf(graph, node);
		double clearance = Math.max(minClearance, computeClearance(group, graph,
				routingGraph));
		// The search area is the node bounds grown by the clearance plus a 30 margin on each side.
		// Example: x 100, clearance 50 gives left 20.
		double left = (box.getX() - clearance) - 30D;
		double right = (box.getX() + box.getWidth()) + clearance + 30D;
		double top = (box.getY() - clearance) - 30D;
		double bottom = (box.getY() + box.getHeight()) + clearance + 30D;
		// Outside compact mode the area also stretches to include the averaged port position.
		if (!group.isCompact()) {
			left = Math.min(left, average.getX());
			right = Math.max(right, average.getX());
			top = Math.min(top, average.getY());
			bottom = Math.max(bottom, average.getY());
		}
		// restrict the search area to the side the ports are fixed to
		int side = pickSide(group, routingGraph);
		// Side values 1, 2, 8 and 4 cut the area to above, below, left of or right of the node;
		// 255 leaves it unchanged.
		if (side == 1)
			bottom = box.getY();
		else if (side == 2)
			top = box.getY() + box.getHeight();
		else if (side == 8)
			right = box.getX();
		else if (side == 4)
			left = box.getX() + box.getWidth();
		GraphNode parent = getParentOf(node);
		if (parent != null) {
			Rect2D parentBounds = getPaddedBounds(graph, parent);
			// The parent's padded bounds clip the area only when they overlap the node, so the
			// search stays inside its group.
			if (Rect2D.overlaps(parentBounds, nodeBounds)) {
				left = Math.max(left, parentBounds.getX());
				top = Math.max(top, parentBounds.getY());
				right = Math.min(right, parentBounds.getX() + parentBounds.getWidth());
				bottom = Math.min(bottom, parentBounds.getY() + parentBounds.getHeight());
			}
		}
		Point2D center = graph.getCenter(node);
		double cornerDistance = Point2D.distance(center, nodeBounds.getOrigin());
		// The start point lies beyond the center, away from the averaged position, by the corner
		// distance plus clearance.
		Ray2D ray = new Ray2D(average, center);
		ray.normalize();
		ray.extend(cornerDistance + clearance);
		Point2D start = Ray2D.endpointOf(center, ray);
		return new SlotSearch(this, left, top, right - left, bottom - top, start,
				nodeBounds);
	}

	private static Rect2D getPaddedBounds(LayoutGraph graph, GraphNode node) {
		Rect2D bounds = graph.getBounds(node);
		DataProvider provider = graph.getData(LayoutKeys.PADDING);
		Padding padding = provider == null ? null
				: (Padding) provider.get(node);
		if (padding == null)
			return bounds;
		else
			return new Rect2D(bounds.getX() + padding.left, bounds.getY()
					+ padding.top, bounds.getWidth() - padding.left
					- padding.right, bounds.getHeight() - padding.top
					- padding.bottom);
	}

	// 255 means that no single side is prescribed
	private static int pickSide(RoutingGroup group, RoutingGraph routingGraph) {
		for (EdgeCursor c = group.getEdges().edges(); c
				.hasMore(); c.advance()) {
			Node edge = c.current();
			boolean isSource = edge.source() == group.getNode();
			int side = findSideValue(edge, isSource, routingGraph);
			if (side != 255)
				return side;
		}

		return 255;
	}

	private static int findSideValue(Node edge, boolean isSource, RoutingGraph routingGraph) {
		int side = 255;
		PortRule rule = routingGraph.getRule(edge, isSource);
		if (rule != null)
			return rule.side();
		Collection candidates = routingGraph.getPorts(edge, isSource);
		if (candidates == null)
			return 255;
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			PortCandidate candidate = (PortCandidate) it.next();
			int candidateSide = candidate.side();
			// All port candidates must agree on a side; any disagreement returns 255. An empty
			// collection returns 255 too.
			if (side == 255)
				side = candidateSide;
			else if (side != candidateSide)
				return 255;
		}

		return side;
	}

	private static double pointDistance(Rect2D rect2d, Point2D point2d) {
		double d = 0.0D;
		double d1 = 0.0D;
		if (rect2d.getX() > point2d.getX())
			d = rect2d.getX() - point2d.getX();
		else if (rect2d.getX() + rect2d.getWidth() < point2d.getX())
			d = point2d.getX() - rect2d.getX() - rect2d.getWidth();
		if (rect2d.getY() > point2d.getY())
			d1 = rect2d.getY() - point2d.getY();
		else if (rect2d.getY() + rect2d.getHeight() < point2d.getY())
			d1 = point2d.getY() - rect2d.getY() - rect2d.getHeight();
		// Chebyshev distance: the larger of the axis gaps, zero when the point is inside.
		return Math.max(d, d1);
	}

	private static double rectDistance(Rect2D rect2d, Rect2D rect2d1) {
		double d = rect2d.getX();
		double d1 = rect2d.getY();
		double d2 = rect2d.getX() + rect2d.getWidth();
		double d3 = rect2d.getY() + rect2d.getHeight();
		double d4 = rect2d1.getX();
		double d5 = rect2d1.getY();
		double d6 = rect2d1.getX() + rect2d1.getWidth();
		double d7 = rect2d1.getY() + rect2d1.getHeight();
		double d8 = 0.0D;
		double d9 = 0.0D;
		if (d2 < d4)
			d8 += Math.abs(d4 - d2);
		else if (d > d6)
			d8 += Math.abs(d6 - d);
		if (d3 < d5)
			d9 += Math.abs(d5 - d3);
		else if (d1 > d7)
			d9 += Math.abs(d7 - d1);
		// Like pointDistance but between rectangles; zero when they overlap on both axes.
		return Math.max(d8, d9);
	}

	private static boolean rectsOverlap(Rect2D rect2d, Rect2D rect2d1) {
		// Touching edges count as overlapping because the comparisons are strict.
		return !(rect2d.getY() > rect2d1.getY() + rect2d1.getHeight())
				&& !(rect2d.getY() + rect2d.getHeight() < rect2d1.getY())
				&& !(rect2d.getX() > rect2d1.getX() + rect2d1.getWidth())
				&& !(rect2d.getX() + rect2d.getWidth() < rect2d1.getX());
	}

	private static Rect2D inflateRect(Rect2D rect2d, double d) {
		Point2D point2d = rect2d.getOrigin();
		return new Rect2D(point2d.getX() - d, point2d.getY() - d, rect2d
				.getWidth()
				+ 2D * d, rect2d.getHeight() + 2D * d);
	}

	private List collectCandidates(RoutingGroup routinggroup, LayoutGraph layoutnode, RoutingGraph routinggraph, double d, Rect2D rect2d) {
		GraphNode graphnode = routinggroup.getNode();
		List list = new ArrayList();
		if (!canUseSimpleRoute(routinggroup, routinggraph, layoutnode)) {
			Rect2D rect2d1 = LayoutUtils.boundsOf(layoutnode, graphnode);
			double d1 = Math.max(d, computeClearance(routinggroup, layoutnode, routinggraph));
			Rect2D rect2d2 = new Rect2D(rect2d1.getX() - d1, rect2d1.getY()
					- d1, rect2d1.getWidth() + 2D * d1, rect2d1.getHeight()
					+ 2D * d1);
			// The node's own bounds plus one unit are penalised; the bounds and the
			// clearance-grown box are unpenalised slot candidates.
			list.add(new Candidate(inflateRect(layoutnode.getBounds(graphnode), 1.0), true));
			list.add(new Candidate(rect2d1, false));
			list.add(new Candidate(rect2d2, false));
		}
		Set set = getAncestors(graphnode);
		for (NodeCursor nodecursor = layoutnode.getNodes(); nodecursor.hasMore(); nodecursor.advance()) {
			GraphNode graphnode1 = nodecursor.nextNode();
			// The node itself and its ancestors are skipped so enclosing groups never block their
			// own children.
			if (graphnode1 != graphnode && !set.contains(graphnode1)) {
				Rect2D rect2d4 = LayoutUtils.boundsOf(layoutnode, graphnode1);
				if (rectsOverlap(rect2d4, rect2d)) {
					list.add(new Candidate(inflateRect(layoutnode.getBounds(graphnode1), 1.0), true));
					list.add(new Candidate(rect2d4, false));
					list.add(new Candidate(inflateRect(rect2d4, 10D), false));
				}
			}
		}

		for (EdgeCursor edgecursor = layoutnode.getEdges(); edgecursor.hasMore(); edgecursor.advance()) {
			Node edge = edgecursor.current();
			// Only edges not yet routed by this pass contribute blocking segments and bend boxes.
			if (routinggraph.isRouted(edge))
				continue;
			for (SegmentCursor segmentcursor = layoutnode
					.getPath(edge).segments(); segmentcursor.hasMore(); segmentcursor
					.advance()) {
				LineSegment linesegment = segmentcursor
						.current();
				if (!RouteContext.isBlocking(linesegment))
					continue;
				Point2D point2d = linesegment.getStart();
				Point2D point2d2 = linesegment.getEnd();
				double d2 = Math.min(point2d.getX(), point2d2
						.getX());
				double d4 = Math.max(point2d.getX(), point2d2
						.getX());
				double d5 = Math.min(point2d.getY(), point2d2
						.getY());
				double d6 = Math.max(point2d.getY(), point2d2
						.getY());
				// Segment boxes are grown by one unit on each side so horizontal or vertical
				// segments get non-zero area.
				list.add(new Candidate(new Rect2D(d2 - 1.0D,
						d5 - 1.0D, (d4 - d2) + 2D, (d6 - d5) + 2D), false));
			}

			boolean flag = context.allowsFreeRoute();
			if (flag || context.allowsFallback()) {
				Bend abend[] = layoutnode.getBends(edge);
				if (abend != null) {
					SegmentMetrics segmentmetrics = layoutnode
							.getEdgeMetrics(edge);
					NodeMetrics nodemetrics = layoutnode
							.getNodeMetrics(edge.source());
					NodeMetrics nodemetrics2 = layoutnode
							.getNodeMetrics(edge.target());
					for (int i = 0; i < abend.length; i++) {
						Rect2D rect2d5 = PortGeometry.toRect(
								abend[i], segmentmetrics, nodemetrics,
								nodemetrics2, 1.0D);
						list.add(new Candidate(rect2d5, true));
					}

				}
			}
		}

		return list;
	}

	private boolean canUseSimpleRoute(RoutingGroup routinggroup,
			RoutingGraph routinggraph, LayoutGraph layoutnode) {
		if (!NodeLookup.supports(layoutnode))
			return false;
		GraphNode graphnode = routinggroup.getNode();
		if (!isMovable(graphnode))
			return false;
		Set set = new HashSet(getNodeShape(graphnode));
		for (EdgeCursor edgecursor = routinggroup.getEdges().edges(); edgecursor
				.hasMore(); edgecursor.advance()) {
			Node edge = edgecursor.current();
			GraphNode graphnode1 = edge.opposite(graphnode);
			// An excluded opposite node only has to overlap this node; otherwise it must belong to
			// this node's shape. Any failing edge or non-simple route rules out the simple route.
			boolean flag = excluded.getBool(graphnode1) ? !layoutnode
					.getBounds(graphnode).intersects(
							layoutnode.getBounds(graphnode1))
					: !set.contains(graphnode1);
			if (flag || !routinggraph.getRoute(edge).isSimple())
				return false;
		}

		return true;
	}

	private Set getAncestors(GraphNode graphnode) {
		Set set = new HashSet();
		for (GraphNode graphnode1 = getParentOf(graphnode); graphnode1 != null; graphnode1 = getParentOf(graphnode1))
			set.add(graphnode1);

		return set;
	}

	private boolean isMovable(GraphNode graphnode) {
		// Excluded nodes are never movable, have an empty shape and no parent.
		return excluded.getBool(graphnode) ? false : nodeLookup.canMove(graphnode);
	}

	private NodeShape getNodeShape(GraphNode graphnode) {
		return excluded.getBool(graphnode) ? new NodeShape() : nodeLookup.shapeOf(graphnode);
	}

	private GraphNode getParentOf(GraphNode graphnode) {
		return excluded.getBool(graphnode) ? null : nodeLookup.parentOf(graphnode);
	}

	// Accessors used by SlotSearch.
	static RouteContext getContext(EdgeRouter router) {
		return router.context;
	}

	static Point2D snapToGridOf(EdgeRouter router, Point2D point, Rect2D rect) {
		return router.snapToGrid(point, rect);
	}

	static Point2D clampOf(EdgeRouter router, Rect2D rect, Point2D reference, Point2D target) {
		return router.clampToRect(rect, reference, target);
	}

	// Snaps to the nearest grid position inside the rectangle, or null if none fits.
	private Point2D snapToGrid(Point2D point, Rect2D rect) {
		FlowHelper grid = context.getGrid();
		if (grid == null)
			return null;
		// Spacing must be non-zero; zero would make the division produce NaN or infinity.
		double spacing = grid.spacing();
		double ceilX = Math.ceil(point.getX() / spacing) * spacing;
		double floorX = Math.floor(point.getX() / spacing) * spacing;
		double ceilY = Math.ceil(point.getY() / spacing) * spacing;
		double floorY = Math.floor(point.getY() / spacing) * spacing;
		double x;
		double y;
		// Prefer the nearer grid line when it fits, then the lower one, then the upper one.
		// Example: spacing 10, x 17 gives 20 if inside, else 10. With a null rectangle every
		// position fits.
		if (Math.abs(ceilX - point.getX()) < Math.abs(floorX
				- point.getX())
				&& (rect == null || ceilX >= rect.getX()
						&& ceilX <= rect.getX() + rect.getWidth()))
			x = ceilX;
		else if (rect == null || floorX >= rect.getX()
				&& floorX <= rect.getX() + rect.getWidth())
			x = floorX;
		else if (ceilX >= rect.getX() && ceilX <= rect.getX() + rect.getWidth())
			x = ceilX;
		else
			return null;
		if (Math.abs(ceilY - point.getY()) < Math.abs(floorY
				- point.getY())
				&& (rect == null || ceilY >= rect.getY()
						&& ceilY <= rect.getY() + rect.getHeight()))
			y = ceilY;
		else if (rect == null || floorY >= rect.getY()
				&& floorY <= rect.getY() + rect.getHeight())
			y = floorY;
		else if (ceilY >= rect.getY()
				&& ceilY <= rect.getY() + rect.getHeight())
			y = ceilY;
		else
			return null;
		return new Point2D(x, y);
	}
}
