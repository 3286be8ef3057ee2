package app.editor;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws each line of an {@link ArrowLine} into a graphics context.
 */
final class LinePainter implements LineConsumer {
	private final ArrowLine owner;
	private final Graphics2D g;

	LinePainter(ArrowLine owner, Graphics2D g) {
		this.owner = owner;
		this.g = g;
	}

	public void consume(Line2D line) {
		// Draws with the context's current stroke and paint; this class sets neither.
		g.draw(line);
	}
}
