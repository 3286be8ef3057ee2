package app.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Lets a Drawable be used where a Paintable is expected.
 */
class DrawableAdapter implements Paintable {
	private final Drawable drawable;

	// Adapts a drawable to the paintable contract.
	DrawableAdapter(Drawable drawable) {
		this.drawable = drawable;
	}

	// Paints the wrapped drawable into the target context.
	public void paintTo(Graphics2D g2) {
		// Same effect as paint; both forward to the drawable.
		drawable.paint(g2);
	}

	// Delegates the raw paint call to the wrapped drawable.
	public void paint(Graphics2D g2) {
		drawable.paint(g2);
	}

	// Returns the wrapped drawable's bounds.
	public Rectangle getBounds() {
		return drawable.getBounds();
	}
}
