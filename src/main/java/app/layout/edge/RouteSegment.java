package app.layout.edge;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Side;

/**
 * A straight piece of a route, with the vertices it leaves or enters.
 */
class RouteSegment {
	private final Point2D start;
	private final Point2D end;
	private final EdgeAttributes attributes;
	private boolean selected;
	private double offset;

	RouteSegment(Point2D start, Point2D end, EdgeAttributes attributes) {
		this.start = start;
		this.end = end;
		this.attributes = attributes;
	}

	EdgeAttributes attributes() {
		return attributes;
	}

	Point2D start() {
		return start;
	}

	Point2D end() {
		return end;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	double offset() {
		return offset;
	}

	void setOffset(double offset) {
		this.offset = offset;
	}

	/** Returns the direction the segment runs in along its longer axis; null for a point. */
	Side side() {
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();
		// A segment of zero length has no direction.
		if (dx == 0 && dy == 0)
			return null;
		// Ties go horizontal, so dx = -3, dy = 3 gives LEFT.
		if (Math.abs(dx) >= Math.abs(dy))
			return dx > 0 ? Side.RIGHT : Side.LEFT;
		return dy > 0 ? Side.BOTTOM : Side.TOP;
	}

	/** Returns the box the segment takes, as an obstacle. */
	Obstacle obstacle() {
		// Taking the minimum corner and absolute sizes gives a box with non-negative width and
		// height whichever way the segment runs. A horizontal segment gives a box of height 0.
		double x = Math.min(start.getX(), end.getX());
		double y = Math.min(start.getY(), end.getY());
		return new Obstacle(new Rect2D(x, y, Math.abs(end.getX() - start.getX()), Math.abs(end.getY() - start.getY())));
	}
}
