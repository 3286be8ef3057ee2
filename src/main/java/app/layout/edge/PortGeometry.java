package app.layout.edge;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Bend;
import app.layout.NodeMetrics;
import app.layout.SegmentMetrics;

/**
 * Boxes of route points.
 */
final class PortGeometry {
	private PortGeometry() {
	}

	/** Returns the box of half-size d around the bend. */
	static Rect2D toRect(Bend bend, SegmentMetrics edge, NodeMetrics source, NodeMetrics target, double d) {
		Point2D p = bend.getLocation();
		return new Rect2D(p.getX() - d, p.getY() - d, 2 * d, 2 * d);
	}
}
