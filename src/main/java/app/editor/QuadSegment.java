/*
 * Holds one quadratic path step as a control point and an end point. It copies them into caller
 * arrays, optionally through an AffineTransform, or appends them to a GeneralPath.
 */
package app.editor;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class QuadSegment extends Segment {
	double ctrlX;
	double ctrlY;
	double endX;
	double endY;

	public int pointCount() {
		return 2;
	}

	/**
	 * dest needs four slots, control x,y then end x,y. The returned 2 matches pointCount.
	 */
	public int getCoords(double[] dest) {
		dest[0] = ctrlX;
		dest[1] = ctrlY;
		dest[2] = endX;
		dest[3] = endY;
		return 2;
	}

	public int getCoords(float[] dest) {
		dest[0] = (float) ctrlX;
		dest[1] = (float) ctrlY;
		dest[2] = (float) endX;
		dest[3] = (float) endY;
		return 2;
	}

	int getCoords(float[] dst, AffineTransform t) {
		dst[0] = (float) ctrlX;
		dst[1] = (float) ctrlY;
		dst[2] = (float) endX;
		dst[3] = (float) endY;
		t.transform(dst, 0, dst, 0, 2);
		return 2;
	}

	public void appendTo(GeneralPath gp) {
		gp.quadTo((float) ctrlX, (float) ctrlY, (float) endX, (float) endY);
	}

	int getCoords(double[] d, AffineTransform t) {
		d[0] = ctrlX;
		d[1] = ctrlY;
		d[2] = endX;
		d[3] = endY;
		t.transform(d, 0, d, 0, 2);
		return 2;
	}
}
