/*
 * Callback that draws a view's path from its points, shape and bounds.
 */
package app.editor;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public interface PathPainter {
	void drawPath(View view, PointList points, GeneralPath path, Rectangle2D bounds);
}
