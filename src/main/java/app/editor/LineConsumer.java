package app.editor;

import java.awt.geom.Line2D;

/**
 * Receives the lines of a drawing one by one.
 */
interface LineConsumer {
	/**
	 * Called once per line, so a drawing of n lines makes n calls.
	 */
	void consume(Line2D line);
}
