package app.editor;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Unions the bounds of each line of an {@link ArrowLine} into a rectangle; a rectangle with a
 * negative width or height counts as empty and is replaced.
 */
final class BoundsCollector implements LineConsumer {
	private final ArrowLine owner;
	private final Rectangle2D r;

	BoundsCollector(ArrowLine owner, Rectangle2D r) {
		this.owner = owner;
		this.r = r;
	}

	public void consume(Line2D line) {
		Rectangle2D b = line.getBounds2D();
		if (r.getWidth() < 0d || r.getHeight() < 0d) {
			r.setRect(b);
		} else {
			r.add(b);
		}
	}
}
