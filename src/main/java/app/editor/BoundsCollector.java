package app.editor;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Unions the bounds of each line of an {@link ArrowLine} into a rectangle; a rectangle with a
 * negative width or height counts as empty and is replaced.
 */
final class BoundsCollector implements LineConsumer {
	private final ArrowLine owner;
	/**
	 * The caller's rectangle, grown in place.
	 */
	private final Rectangle2D bounds;

	BoundsCollector(ArrowLine owner, Rectangle2D bounds) {
		this.owner = owner;
		this.bounds = bounds;
	}

	public void consume(Line2D line) {
		Rectangle2D lineBounds = line.getBounds2D();
		// A negative width or height means no bounds yet, as in (0, 0, -1, -1); the first line
		// then sets the rectangle rather than being unioned with it.
		if (bounds.getWidth() < 0d || bounds.getHeight() < 0d) {
			bounds.setRect(lineBounds);
		} else {
			bounds.add(lineBounds);
		}
	}
}
