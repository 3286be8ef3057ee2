package app.editor;

import java.awt.geom.GeneralPath;

/**
 * A curved piece of a path after its start point: its control points and end point.
 */
abstract class Segment {
	// The number of points that getCoords writes.
	public abstract int pointCount();

	/**
	 * dest needs room for 2 * pointCount() values, one x, y pair per point.
	 */
	public abstract int getCoords(double[] dest);

	public abstract int getCoords(float[] dest);

	public abstract void appendTo(GeneralPath gp);
}
