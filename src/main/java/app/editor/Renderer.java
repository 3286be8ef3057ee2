package app.editor;

import java.awt.Graphics2D;

/**
 * Renders the polyline views and items of a drawing; the index is the layer being painted.
 */
interface Renderer {
	/**
	 * The index names the layer being painted, so drawing can differ between layers of one view.
	 */
	void render(Graphics2D g, int index, View view);

	void render(Graphics2D g, int index, Item item);
}
