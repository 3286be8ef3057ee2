/*
 * Chooses a position for a group's node from the edges attached to it, and records which nodes
 * have already been placed. computeEdgePosition first runs a route search per edge to gather
 * obstacles. It then builds a SlotSearch area, either the node's padded bounds when the simple
 * route test passes or a box grown around the node. Next it gathers rectangles for nearby nodes
 * and for segments and bends of unrouted edges, then picks the best-scoring slot and clamps the
 * node center into it, snapped to the grid when one is set. placeNode commits a node and marks it
 * in the excluded map, after which that node counts as immovable, shapeless and parentless for
 * later groups.
 */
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
	/**
	 * Answers movability, shape and parent queries for nodes not marked in excluded.
	 */
	private NodeLookup nodeLookup;
	/**
	 * Supplies the workspace and search for obstacle collection, the layout placeNode writes to,
	 * the grid, and the free-route and fallback switches.
	 */
	private RouteContext context;
	/**
	 * Boolean per node, set by placeNode; a set node is treated as fixed, with an empty shape and
	 * no parent.
	 */
	private NodeMap excluded;

	EdgeRouter(LayoutGraph graph, NodeLookup lookup,
			RouteContext routeContext) {
		context = routeContext;
		nodeLookup = lookup;
		// Created from graph here; restore passes this same map back to graph.restoreNodeMap.
		excluded = graph.createNodeMap();
	}

	void restore(LayoutGraph graph) {
		graph.restoreNodeMap(excluded);
	}

	/**
	 * Obstacles are gathered per edge first, then the search area, then candidate rectangles; the
	 * area feeds both later steps. minClearance is a floor under the computed clearance, not a
	 * replacement for it.
	 */
	Point2D computeEdgePosition(RoutingGroup group, LayoutGraph graph,
			RoutingGraph routingGraph, double minClearance) {
		// One obstacle list per edge in cursor order; count ends equal to the group's edge count.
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

	/**
	 * Asks the layout for a slot at the node's current bounds and adds it to frame with 0.0 when a
	 * frame is given.
	 */
	void placeNode(GraphNode node, LayoutGraph graph, NodeFrame frame) {
		Rect2D bounds = graph.getBounds(node);
		NodeSlot slot = context.getLayout().place(bounds,
				node);
		if (frame != null)
			frame.add(slot, 0.0D);
		// From here isMovable is false and getParentOf is null for this node, and
		// canUseSimpleRoute compares bounds with it instead of checking the shape set.
		excluded.put(node, true);
	}

	private List collectObstacles(Node edge) {
		Workspace workspace = context.getWorkspace();
		RouteQuery query = new RouteQuery(workspace,
				workspace.graph);
		query.setEdge(edge);
		Search search = workspace.getSearch();
		boolean wasActive = search.isActive();
		// The search runs active only for a step limit above 100, e.g. 150 turns it on and 100
		// leaves it off; the earlier flag is put back right after run, so the shared search keeps
		// its state.
		search
				.setActive(workspace.graph.getSettings().getStepLimit() > 100L);
		SearchResult result = search.run(query);
		search.setActive(wasActive);
		return obstaclesOf (result);
	}

	/**
	 * A null result yields an empty list; otherwise one obstacle per segment, in segment order,
	 * duplicates kept.
	 */
	private static List obstaclesOf (SearchResult in) 
	{
		List out=new ArrayList();
		if (in==null) return out;
		for (RouteSegment seg : (ArrayList<RouteSegment>) in.getSegments())
		{
			out.add(seg.obstacle());
		}
		return out;
	}
	
	/**
	 * Merges the precomputed candidates, edge obstacles overlapping the search area and one
	 * candidate per slot rectangle into one list and sorts it, then takes the highest-scoring slot
	 * and clamps the node center into it, with the area center as reference.
	 */
	private Point2D findBestSlot(GraphNode node, List edgeObstacles[],
			LayoutGraph graph, List obstacleCandidates, SlotSearch searchArea) 
	{
	
		CandidateList candidates = new CandidateList();
		candidates.addAll(obstacleCandidates);
		
		// Dedupes edge obstacles only against each other; entries from obstacleCandidates are not
		// checked against it.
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
		
		List slotRects = searchArea.getSlots();
		Candidate slots[] = new Candidate[slotRects.size()];
		int i = 0;
		// The update clause adds slots[i] after the body has filled it, so every slot rectangle
		// also joins candidates.
		for (Iterator it = slotRects.iterator(); it
				.hasNext(); candidates.add(slots[i++])) {
			Rect2D rect = (Rect2D) it.next();
			// Each slot candidate carries the distance SlotSearch.distance reports for its
			// rectangle.
			double distance = searchArea.distance(rect);
			slots[i] = new Candidate(rect, distance);
		}

		// Sorting reorders candidates only; slots keeps the insertion order that the loop below
		// relies on for tie breaking.
		Sorts.sort(candidates, new ScoreComparator(null));
		// only the slot candidates compete for the best score
		Candidate best = null;
		// Starting at the lowest double lets a penalised slot still be chosen when no better slot
		// exists.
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

		// The node center is the clamp target, so on each axis where it already lies inside the
		// chosen rectangle it is kept.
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
		// The bands do not overlap: penalised below zero, clearance from 0 to 10, everything else
		// at least 11, so an unpenalised candidate without clearance beats both other kinds.
		if (Candidate.penalty(candidate) > 0)
			return -Candidate.penalty(candidate);
		if (Candidate.clearance(candidate) > 0)
			return Math.max(0, 10 - Candidate.clearance(candidate));
		// Length lowers and depth raises the score: length 200 and depth 2 give 1000 - 200 + 80 =
		// 880, while length 1200 and depth 0 fall to the floor of 11.
		double score = Math.max(11D, 1000D - Candidate.length(candidate) + 40 * Candidate
				.depth(candidate));
		// Only depth 0 is capped at 1000; depth 3 with length 50 keeps 1070.
		if (Candidate.depth(candidate) == 0)
			score = Math.min(1000D, score);
		return score;
	}

	/**
	 * Per axis, the target coordinate is kept if it lies within the rectangle's span, else the
	 * reference coordinate is clamped to the span. Example: span 0..100, target 150, reference 40
	 * gives 40; reference -20 gives 0.
	 */
	private Point2D clampToRect(Rect2D rect, Point2D reference,
			Point2D target) {
		double y;
		double x;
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
		// With a grid, the point is snapped inside rect; when no grid line fits on an axis the
		// unsnapped point is returned.
		if (context.getGrid() != null) {
			Point2D snapped = snapToGrid(clamped, rect);
			if (snapped != null)
				return snapped;
		}
		return clamped;
	}

	/**
	 * With portFromAverage false, the node's own port on the parent edge (bends ignored) is
	 * averaged with each edge's far-end port. With it true, the far ends are averaged first, the
	 * own port is derived from that average and then added as one more point, weighing the same as
	 * a single edge.
	 */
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
			// For the far end, a route with bends yields the bend next to the far node instead of
			// its port.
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
			// The average is the reference, so a side rule puts the port on that side at the
			// average's x or y.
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
					// Example with bounds (0,0,100,40) and average (30,10): the top point (30,0)
					// is 10 away and the left point (0,10) is 30 away, so (30,0) wins.
					ownPort = Point2D.distance(average, onTopOrBottom) < Point2D.distance(
							average, onLeftOrRight) ? onTopOrBottom : onLeftOrRight;
				} else {
					// Clamping targets the node center, so each center coordinate that lies within
					// the bounds is kept, possibly snapped to the grid.
					ownPort = clampToRect(bounds, average, graph.getCenter(node));
				}
			}
			sumX += ownPort.getX();
			sumY += ownPort.getY();
			count++;
			return new Point2D(sumX / count, sumY / count);
		} else {
			return average;
		}
	}

	/**
	 * A fixed rule is used as is. With no rule or a dynamic one, the cheapest port candidate is
	 * taken, the first on equal cost; no candidates, or a dynamic candidate rule, give null.
	 */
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
				if (cheapest == null || cheapest.cost() > candidate.cost())
					cheapest = candidate;
			}

			rule = cheapest.rule();
			if (rule.isDynamic())
				return null;
			// Side effect: an anchored candidate's coordinates are written into the graph as the
			// edge's source or target point, which the anchored branch below then reads back.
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
		// Non-anchored rules project the reference onto one border; anything not top, bottom or
		// left falls to the right border.
		if (rule.isTop())
			return new Point2D(reference.getX(), bounds.getY());
		if (rule.isBottom())
			return new Point2D(reference.getX(), bounds.getY() + bounds.getHeight());
		if (rule.isLeft())
			return new Point2D(bounds.getX(), reference.getY());
		return new Point2D(bounds.getX() + bounds.getWidth(), reference.getY());
	}

	/**
	 * Bends win only when ignoreBends is false: the first bend at the source end, the last at the
	 * target end. Otherwise the resolved port is used, or the node center when resolvePort returns
	 * null.
	 */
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

	/**
	 * Movable nodes get a fixed 5 when compact or 30. Fixed nodes start at 5 or 50 and shrink to
	 * the smallest gap to each edge's nearest bend, or to the far node when the edge has no bends;
	 * a bend touching the node gives 0.
	 */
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

	/**
	 * The simple route uses the node's padded bounds. Otherwise the box grows by clearance plus 30
	 * per side, widens to include the average unless compact, is cut to a prescribed port side and
	 * is clipped to an overlapping padded parent. Example: box (0,0,100,50) and clearance 30 give
	 * x -60..160 and y -60..110.
	 */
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
		double left = (box.getX() - clearance) - 30D;
		double right = (box.getX() + box.getWidth()) + clearance + 30D;
		double top = (box.getY() - clearance) - 30D;
		double bottom = (box.getY() + box.getHeight()) + clearance + 30D;
		if (!group.isCompact()) {
			left = Math.min(left, average.getX());
			right = Math.max(right, average.getX());
			top = Math.min(top, average.getY());
			bottom = Math.max(bottom, average.getY());
		}
		// restrict the search area to the side the ports are fixed to
		int side = pickSide(group, routingGraph);
		// Side codes: 1 keeps the part above the box, 2 below, 8 left, 4 right; 255 or any other
		// value leaves the area unchanged.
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
			if (Rect2D.overlaps(parentBounds, nodeBounds)) {
				left = Math.max(left, parentBounds.getX());
				top = Math.max(top, parentBounds.getY());
				right = Math.min(right, parentBounds.getX() + parentBounds.getWidth());
				bottom = Math.min(bottom, parentBounds.getY() + parentBounds.getHeight());
			}
		}
		Point2D center = graph.getCenter(node);
		// The start point lies cornerDistance plus clearance from the center along the normalized
		// ray built from average and center; for a 40 by 30 node centered on its bounds that is 25
		// plus clearance.
		double cornerDistance = Point2D.distance(center, nodeBounds.getOrigin());
		Ray2D ray = new Ray2D(average, center);
		ray.normalize();
		ray.extend(cornerDistance + clearance);
		Point2D start = Ray2D.endpointOf(center, ray);
		return new SlotSearch(this, left, top, right - left, bottom - top, start,
				nodeBounds);
	}

	/**
	 * Insets the node's bounds by its padding from the PADDING provider; with no provider or no
	 * padding for the node the bounds are returned as they are.
	 */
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

	/**
	 * An explicit rule wins and its side is returned as is; otherwise the port candidates must all
	 * share one side.
	 */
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

	/**
	 * Larger of the horizontal and vertical gaps, each 0 where the point is within the span; rect
	 * (0,0,10,10) and point (15,-3) give max(5, 3) = 5.
	 */
	private static double pointDistance(Rect2D rect, Point2D point) {
		double dx = 0.0D;
		double dy = 0.0D;
		if (rect.getX() > point.getX())
			dx = rect.getX() - point.getX();
		else if (rect.getX() + rect.getWidth() < point.getX())
			dx = point.getX() - rect.getX() - rect.getWidth();
		if (rect.getY() > point.getY())
			dy = rect.getY() - point.getY();
		else if (rect.getY() + rect.getHeight() < point.getY())
			dy = point.getY() - rect.getY() - rect.getHeight();
		return Math.max(dx, dy);
	}

	/**
	 * Each axis gap is 0 where the spans overlap or touch; the result is the larger of the two
	 * gaps.
	 */
	private static double rectDistance(Rect2D a, Rect2D b) {
		double aLeft = a.getX();
		double aTop = a.getY();
		double aRight = a.getX() + a.getWidth();
		double aBottom = a.getY() + a.getHeight();
		double bLeft = b.getX();
		double bTop = b.getY();
		double bRight = b.getX() + b.getWidth();
		double bBottom = b.getY() + b.getHeight();
		double dx = 0.0D;
		double dy = 0.0D;
		if (aRight < bLeft)
			dx += Math.abs(bLeft - aRight);
		else if (aLeft > bRight)
			dx += Math.abs(bRight - aLeft);
		if (aBottom < bTop)
			dy += Math.abs(bTop - aBottom);
		else if (aTop > bBottom)
			dy += Math.abs(bBottom - aTop);
		return Math.max(dx, dy);
	}

	/**
	 * Rectangles that merely touch count as overlapping, since only strict separation on an axis
	 * returns false.
	 */
	private static boolean rectsOverlap(Rect2D a, Rect2D b) {
		return !(a.getY() > b.getY() + b.getHeight())
				&& !(a.getY() + a.getHeight() < b.getY())
				&& !(a.getX() > b.getX() + b.getWidth())
				&& !(a.getX() + a.getWidth() < b.getX());
	}

	/**
	 * Width and height each gain 2 * margin, keeping the same center.
	 */
	private static Rect2D inflateRect(Rect2D rect, double margin) {
		Point2D origin = rect.getOrigin();
		return new Rect2D(origin.getX() - margin, origin.getY() - margin, rect
				.getWidth()
				+ 2D * margin, rect.getHeight() + 2D * margin);
	}

	/**
	 * Three groups: the node's own boxes when the simple route test fails, boxes for each other
	 * non-ancestor node touching area, and thin boxes for blocking segments and, when allowed,
	 * bends of edges not yet routed.
	 */
	private List collectCandidates(RoutingGroup group, LayoutGraph graph, RoutingGraph routingGraph, double minClearance, Rect2D area) {
		GraphNode node = group.getNode();
		List candidates = new ArrayList();
		if (!canUseSimpleRoute(group, routingGraph, graph)) {
			Rect2D box = LayoutUtils.boundsOf(graph, node);
			double clearance = Math.max(minClearance, computeClearance(group, graph, routingGraph));
			Rect2D grownBox = new Rect2D(box.getX() - clearance, box.getY()
					- clearance, box.getWidth() + 2D * clearance, box.getHeight()
					+ 2D * clearance);
			// The node's own bounds plus one unit are penalised; the bounds and the
			// clearance-grown box are unpenalised obstacles.
			candidates.add(new Candidate(inflateRect(graph.getBounds(node), 1.0), true));
			candidates.add(new Candidate(box, false));
			candidates.add(new Candidate(grownBox, false));
		}
		Set ancestors = getAncestors(node);
		for (NodeCursor nc = graph.getNodes(); nc.hasMore(); nc.advance()) {
			GraphNode other = nc.nextNode();
			// The node itself and its ancestor chain are skipped; the chain stops at an already
			// placed ancestor.
			if (other != node && !ancestors.contains(other)) {
				Rect2D otherBox = LayoutUtils.boundsOf(graph, other);
				if (rectsOverlap(otherBox, area)) {
					// Each overlapping node adds its bounds plus 1 with the true flag, its layout
					// box, and that box plus 10.
					candidates.add(new Candidate(inflateRect(graph.getBounds(other), 1.0), true));
					candidates.add(new Candidate(otherBox, false));
					candidates.add(new Candidate(inflateRect(otherBox, 10D), false));
				}
			}
		}

		for (EdgeCursor ec = graph.getEdges(); ec.hasMore(); ec.advance()) {
			Node edge = ec.current();
			// Only edges the routing graph has not routed add segment and bend boxes.
			if (routingGraph.isRouted(edge))
				continue;
			for (SegmentCursor sc = graph
					.getPath(edge).segments(); sc.hasMore(); sc
					.advance()) {
				LineSegment segment = sc
						.current();
				if (!RouteContext.isBlocking(segment))
					continue;
				Point2D start = segment.getStart();
				Point2D end = segment.getEnd();
				double minX = Math.min(start.getX(), end
						.getX());
				double maxX = Math.max(start.getX(), end
						.getX());
				double minY = Math.min(start.getY(), end
						.getY());
				double maxY = Math.max(start.getY(), end
						.getY());
				// Each blocking segment becomes its bounding box padded by 1; a horizontal segment
				// from (0,5) to (20,5) gives (-1,4,22,2).
				candidates.add(new Candidate(new Rect2D(minX - 1.0D,
						minY - 1.0D, (maxX - minX) + 2D, (maxY - minY) + 2D), false));
			}

			boolean freeRoute = context.allowsFreeRoute();
			// Bend boxes are added only when free routing or the fallback is allowed, flagged true
			// like the node's own inflated bounds.
			if (freeRoute || context.allowsFallback()) {
				Bend bends[] = graph.getBends(edge);
				if (bends != null) {
					SegmentMetrics edgeMetrics = graph
							.getEdgeMetrics(edge);
					NodeMetrics sourceMetrics = graph
							.getNodeMetrics(edge.source());
					NodeMetrics targetMetrics = graph
							.getNodeMetrics(edge.target());
					for (int i = 0; i < bends.length; i++) {
						Rect2D bendBox = PortGeometry.toRect(
								bends[i], edgeMetrics, sourceMetrics,
								targetMetrics, 1.0D);
						candidates.add(new Candidate(bendBox, true));
					}

				}
			}
		}

		return candidates;
	}

	/**
	 * True only when the graph supports lookup, the node is movable, and on every edge the route
	 * is simple and the far node is in the node's shape or, if already placed, overlaps the node's
	 * bounds. A group with no edges passes on the first two tests alone.
	 */
	private boolean canUseSimpleRoute(RoutingGroup group,
			RoutingGraph routingGraph, LayoutGraph graph) {
		if (!NodeLookup.supports(graph))
			return false;
		GraphNode node = group.getNode();
		if (!isMovable(node))
			return false;
		// Copied into a HashSet so each contains check below is a hash lookup.
		Set shape = new HashSet(getNodeShape(node));
		for (EdgeCursor c = group.getEdges().edges(); c
				.hasMore(); c.advance()) {
			Node edge = c.current();
			GraphNode opposite = edge.opposite(node);
			boolean fails = excluded.getBool(opposite) ? !graph
					.getBounds(node).intersects(
							graph.getBounds(opposite))
					: !shape.contains(opposite);
			if (fails || !routingGraph.getRoute(edge).isSimple())
				return false;
		}

		return true;
	}

	/**
	 * getParentOf returns null for an excluded node, so a placed ancestor is included but nothing
	 * above it.
	 */
	private Set getAncestors(GraphNode node) {
		Set ancestors = new HashSet();
		for (GraphNode parent = getParentOf(node); parent != null; parent = getParentOf(parent))
			ancestors.add(parent);

		return ancestors;
	}

	/**
	 * For a node marked by placeNode these three helpers skip nodeLookup: not movable, empty
	 * shape, no parent.
	 */
	private boolean isMovable(GraphNode node) {
		return excluded.getBool(node) ? false : nodeLookup.canMove(node);
	}

	private NodeShape getNodeShape(GraphNode node) {
		return excluded.getBool(node) ? new NodeShape() : nodeLookup.shapeOf(node);
	}

	private GraphNode getParentOf(GraphNode node) {
		return excluded.getBool(node) ? null : nodeLookup.parentOf(node);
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
		double spacing = grid.spacing();
		// Only the two grid lines around each coordinate are tried; a coordinate already on a line
		// has ceil equal to floor.
		double ceilX = Math.ceil(point.getX() / spacing) * spacing;
		double floorX = Math.floor(point.getX() / spacing) * spacing;
		double ceilY = Math.ceil(point.getY() / spacing) * spacing;
		double floorY = Math.floor(point.getY() / spacing) * spacing;
		double x;
		double y;
		// The ceiling is taken only when strictly closer and inside rect, then the floor, then the
		// ceiling again; ties go to the floor. With spacing 10 and x 17: span 0..15 gives 10, span
		// 18..30 gives 20, span 12..18 gives null.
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
		// The y axis follows the same order; a null on either axis makes the whole snap return
		// null.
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
