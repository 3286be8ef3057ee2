package app.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints items as filled rectangles with their label and polyline views as lines; its
 * {@link Renderer} forwards to it.
 */
class Shaper {
	private final Renderer renderer = new PaintDelegate(this, null);

	Renderer getRenderer() {
		return renderer;
	}

	void paintView(Graphics2D g, int index, View view) {
		// Views are drawn dark gray whatever the layer index.
		g.setColor(Color.DARK_GRAY);
		g.draw(view.getPath());
	}

	void paintItem(Graphics2D g, int index, Item item) {
		Rectangle2D.Double b = item.getBounds();
		g.setColor(item.getFillColor());
		g.fill(b);
		g.setColor(Color.BLACK);
		g.draw(b);
		String text = item.getLabelText();
		// Items without a label get only the box.
		if (text != null) {
			Rectangle2D t = g.getFontMetrics().getStringBounds(text, g);
			// getY() of string bounds is negative (the ascent), so with center 50, bounds y -10
			// and height 14 the baseline is 50 + 10 - 7 = 53.
			g.drawString(text, (float) (b.getCenterX() - t.getWidth() / 2),
					(float) (b.getCenterY() - t.getY() - t.getHeight() / 2));
		}
	}
}
