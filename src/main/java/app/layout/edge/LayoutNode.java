package app.layout.edge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.geom.Point2D;
import app.reflect.Node;
import app.reflect.Vertex;

/**
 * The route of an edge: its path, ends included, in segments. The first segment leaves the source
 * and the last one enters the target (see {@link EdgeKeys}).
 */
class LayoutNode {
	private final List points;
	private final ArrayList segments = new ArrayList();

	/**
	 * A path of n points gives n - 1 segments, so 4 points give 3 segments. A path with fewer than
	 * two points gives none.
	 */
	LayoutNode(Node edge, List path) {
		// Copies the path, so later changes to the caller's list do not move the route.
		this.points = new ArrayList(path);
		for (int i = 0; i + 1 < points.size(); i++) {
			EdgeAttributes a = new EdgeAttributes();
			if (i == 0)
				a.put(EdgeKeys.OUTBOUND, Collections.singletonList((Vertex) edge.source()));
			// With exactly two points, the one segment gets both keys: it leaves the source and
			// enters the target.
			if (i + 2 == points.size())
				a.put(EdgeKeys.INBOUND, Collections.singletonList((Vertex) edge.target()));
			segments.add(new RouteSegment((Point2D) points.get(i), (Point2D) points.get(i + 1), a));
		}
	}

	ArrayList segments() {
		return segments;
	}

	RouteSegment segment(int i) {
		return (RouteSegment) segments.get(i);
	}

	int count() {
		return segments.size();
	}

	/** Returns the path, ends included. */
	List path() {
		return points;
	}

	/** Returns the inner points of the path. */
	List getPoints() {
		// Drops both ends, so 4 points give the 2 middle ones. Two or fewer points give an empty
		// list.
		return points.size() < 2 ? new ArrayList() : new ArrayList(points.subList(1, points.size() - 1));
	}

	/** Returns whether the route is one straight segment. */
	boolean isSimple() {
		// Also true for zero segments, that is, for a path of fewer than two points.
		return segments.size() <= 1;
	}
}
