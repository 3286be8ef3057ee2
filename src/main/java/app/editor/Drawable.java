/*
 * Something that paints into a Graphics2D and reports its Rectangle.
 */
package app.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Drawable {
	void paint(Graphics2D g2);
	Rectangle getBounds();
}
