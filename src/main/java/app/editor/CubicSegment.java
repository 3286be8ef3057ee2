/*
 * Holds one cubic curve step of a path as two control points and an end point. It copies them into
 * caller arrays, either as they are or through an AffineTransform, or appends them to a
 * GeneralPath.
 */
package app.editor;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

final class CubicSegment extends Segment {
	double ctrl1X;
	double ctrl1Y;
	double ctrl2X;
	double ctrl2Y;
	double endX;
	double endY;

	public int pointCount() {
		// Two control points and the end point, as getCoords writes them.
		return 3;
	}

	/**
	 * dest needs at least six slots, filled as x,y pairs for control 1, control 2 and the end
	 * point. The returned 3 is the point count.
	 */
	public int getCoords(double[] dest) {
		dest[0] = this.ctrl1X;
		dest[1] = this.ctrl1Y;
		dest[2] = this.ctrl2X;
		dest[3] = this.ctrl2Y;
		dest[4] = this.endX;
		dest[5] = this.endY;
		return 3;
	}

	// Appends the cubic curve to the path.
	public void appendTo(GeneralPath gp) {
		// The double fields are cast to float, so the appended coordinates lose double precision.
		gp.curveTo((float) this.ctrl1X, (float) this.ctrl1Y, (float) this.ctrl2X, (float) this.ctrl2Y, (float) this.endX,
				(float) this.endY);
	}

	public int getCoords(float[] dest) {
		dest[0] = (float) this.ctrl1X;
		dest[1] = (float) this.ctrl1Y;
		dest[2] = (float) this.ctrl2X;
		dest[3] = (float) this.ctrl2Y;
		dest[4] = (float) this.endX;
		dest[5] = (float) this.endY;
		return 3;
	}

	int getCoords(float[] d, AffineTransform t) {
		d[0] = (float) this.ctrl1X;
		d[1] = (float) this.ctrl1Y;
		d[2] = (float) this.ctrl2X;
		d[3] = (float) this.ctrl2Y;
		d[4] = (float) this.endX;
		d[5] = (float) this.endY;
		// Transforms the three written points in place, reading from and writing to the same array
		// from offset 0.
		t.transform(d, 0, d, 0, 3);
		return 3;
	}

	int getCoords(double[] d, AffineTransform t) {
		d[0] = this.ctrl1X;
		d[1] = this.ctrl1Y;
		d[2] = this.ctrl2X;
		d[3] = this.ctrl2Y;
		d[4] = this.endX;
		d[5] = this.endY;
		t.transform(d, 0, d, 0, 3);
		return 3;
	}
}
