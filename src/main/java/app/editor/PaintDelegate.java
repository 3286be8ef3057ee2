package app.editor;

import java.awt.Graphics2D;

// Renderer that forwards view and item painting back to the enclosing shaper.
final class PaintDelegate implements Renderer {
	private final Shaper owner;

	private PaintDelegate(Shaper owner) {
		this.owner = owner;
	}

	// Forwards view painting to the enclosing shaper.
	public void render(Graphics2D g, int index, View view) {
		// The index and view pass through unchanged.
		owner.paintView(g, index, view);
	}

	// Forwards item painting to the enclosing shaper.
	public void render(Graphics2D g, int index, Item item) {
		owner.paintItem(g, index, item);
	}

	/**
	 * The marker is ignored; this only makes the private constructor reachable.
	 */
	PaintDelegate(Shaper owner, SyntheticMarker marker) {
		this(owner);
	}
}
