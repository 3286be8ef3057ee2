package app.layout.edge;

import java.util.ArrayList;
import java.util.List;

import app.geom.Point2D;
import app.geom.Rect2D;

/**
 * The area searched for a free spot, cut into square slots (of the grid spacing, else 10) that
 * keep off the vertex itself; {@link #getCenter()} is the reference point the slots are measured
 * from.
 */
class SlotSearch extends Rect2D {
	private static final double STEP = 10.0;
	private final Point2D reference;
	private final List<Rect2D> slots = new ArrayList<Rect2D>();

	SlotSearch(EdgeRouter router, Rect2D area, Point2D reference, Rect2D nodeBounds) {
		this(router, area.getX(), area.getY(), area.getWidth(), area.getHeight(), reference, nodeBounds);
	}

	SlotSearch(EdgeRouter router, double x, double y, double w, double h, Point2D reference, Rect2D nodeBounds) {
		super(x, y, w, h);
		this.reference = reference;
		FlowHelper grid = EdgeRouter.getContext(router).getGrid();
		// The grid spacing sets the slot size; without a grid the slots are 10 wide.
		double step = grid != null ? grid.spacing() : STEP;
		// Only slots wholly inside the area are made: for a width of 25 and step 10, columns start
		// at x and x + 10, and the last 5 stay uncovered.
		for (double sx = x; sx + step <= x + w; sx += step) {
			for (double sy = y; sy + step <= y + h; sy += step) {
				Rect2D slot = new Rect2D(sx, sy, step, step);
				// Slots touching the vertex's bounds are left out.
				if (!Rect2D.overlaps(slot, nodeBounds))
					slots.add(slot);
			}
		}
	}

	/** Returns the slots; empty when the area is smaller than one slot. */
	List getSlots() {
		return slots;
	}

	/** Returns the distance from the reference point to the rectangle; 0 inside it. */
	double distance(Rect2D r) {
		// The distance to the nearest point of the rectangle: from reference (0,0) to a rectangle
		// at (3,4) it is 5, and inside the rectangle both terms are 0.
		double dx = Math.max(0, Math.max(r.getX() - reference.getX(), reference.getX() - r.getX() - r.getWidth()));
		double dy = Math.max(0, Math.max(r.getY() - reference.getY(), reference.getY() - r.getY() - r.getHeight()));
		return Math.hypot(dx, dy);
	}

	public Point2D getCenter() {
		return reference;
	}
}
