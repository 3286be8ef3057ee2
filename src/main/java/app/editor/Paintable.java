package app.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself into a graphics context and reports its bounds.
 */
interface Paintable {
	void paintTo(Graphics2D g2);

	void paint(Graphics2D g2);

	/**
	 * Reports the area that the painted content covers.
	 */
	Rectangle getBounds();
}
