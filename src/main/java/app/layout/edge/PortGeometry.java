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

	/** Returns the box of the given half size around the bend. */
	static Rect2D toRect(Bend bend, SegmentMetrics edge, NodeMetrics source, NodeMetrics target, double halfSize) {
		// Only the bend's location counts; the edge and node metrics do not affect the box.
		// Example: half size 2 at (10,10) gives x 8, y 8 and a 4 by 4 box.
		Point2D p = bend.getLocation();
		return new Rect2D(p.getX() - halfSize, p.getY() - halfSize, 2 * halfSize, 2 * halfSize);
	}
}
