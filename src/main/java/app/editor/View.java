package app.editor;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A polyline view: its points and the path through them, rebuilt by {@link #refresh()}.
 */
public class View {
	// How far from a point a location still hits it.
	private static final double HIT_RADIUS = 4d;

	private final PointList points = new PointList();
	private final GeneralPath path = new GeneralPath();

	public PointList getPoints() {
		return points;
	}

	public GeneralPath getPath() {
		return path;
	}

	/**
	 * Bounds of the path as of the last refresh, not of the current points.
	 */
	public Rectangle2D getBounds() {
		return path.getBounds2D();
	}

	// Rebuilds the path from the points.
	public void refresh() {
		path.reset();
		for (int i = 0; i < points.size(); i++) {
			Vertex v = points.get(i);
			// The first point starts the path; a single point gives a path with no line.
			if (i == 0) {
				path.moveTo(v.x, v.y);
			} else {
				path.lineTo(v.x, v.y);
			}
		}
	}

	// The 1-based index of the first point near the location, or 0 when there is none.
	public int hitIndex(double x, double y) {
		for (int i = 0; i < points.size(); i++) {
			Vertex v = points.get(i);
			// A square test: a point offset by (4, 4) still hits though it lies about 5.66 away.
			if (Math.abs(v.x - x) <= HIT_RADIUS && Math.abs(v.y - y) <= HIT_RADIUS) {
				// Plus one, so 0 can mean no hit; subtract one before calling points.get.
				return i + 1;
			}
		}
		return 0;
	}

	// A point of this view that is not in its list.
	public Vertex createVertex(double x, double y) {
		return new Vertex(this, x, y);
	}
}
