package app.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Binds a fixed rectangle to a renderer, so the renderer computes both painting and bounds.
 */
class RectangleDrawable implements Drawable {
	private final Rectangle2D rect;
	private final RectangleRenderer owner;

	// Stores the renderer and the rectangle it paints.
	RectangleDrawable(RectangleRenderer owner, Rectangle2D rect) {
		this.owner = owner;
		// The rectangle is held by reference, so later changes to it show in paint and bounds.
		this.rect = rect;
	}

	// Delegates painting to the renderer with the fixed rectangle.
	public void paint(Graphics2D g2) {
		owner.draw(g2, rect);
	}

	// Asks the renderer for the bounds of the fixed rectangle.
	public Rectangle getBounds() {
		return owner.boundsOf(rect);
	}
}
