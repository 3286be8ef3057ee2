package app.editor;

import java.awt.Color;

/**
 * Gives the colour to draw with.
 */
interface ColorProvider {
	Color getColor();
}
