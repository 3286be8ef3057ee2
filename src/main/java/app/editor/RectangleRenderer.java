package app.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints rectangles as a translucent fill with a dashed outline, e.g. the rubber band of a
 * selection.
 */
class RectangleRenderer {
	/**
	 * One unit wide, dashes of 4 on and 4 off, starting at phase 0.
	 */
	private static final BasicStroke OUTLINE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
			new float[] { 4f, 4f }, 0f);

	private final Color color;

	RectangleRenderer(Color color) {
		this.color = color;
	}

	// A drawable of the given rectangle; it follows later changes of the rectangle.
	Drawable drawableOf(Rectangle2D rect) {
		return new RectangleDrawable(this, rect);
	}

	void draw(Graphics2D g, Rectangle2D rect) {
		Color old = g.getColor();
		// Alpha 48 of 255, about 19% opaque, so what lies beneath stays visible.
		g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 48));
		g.fill(rect);
		g.setColor(color);
		// The old stroke and color are put back afterwards, so the caller's graphics state is
		// unchanged.
		java.awt.Stroke stroke = g.getStroke();
		g.setStroke(OUTLINE);
		g.draw(rect);
		g.setStroke(stroke);
		g.setColor(old);
	}

	// The rectangle grown by the outline's width on each side.
	Rectangle boundsOf(Rectangle2D rect) {
		// E.g. (10, 10, 20, 5) becomes (9, 9, 22, 7); getBounds then rounds out to whole pixels.
		Rectangle2D r = new Rectangle2D.Double(rect.getX() - 1, rect.getY() - 1, rect.getWidth() + 2, rect.getHeight() + 2);
		return r.getBounds();
	}
}
