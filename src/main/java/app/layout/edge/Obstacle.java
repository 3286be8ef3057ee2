package app.layout.edge;

import app.geom.Rect2D;

/**
 * A box a placed vertex should keep clear of.
 */
class Obstacle {
	/**
	 * Holds the box as given; it is not copied.
	 */
	private final Rect2D rect;

	Obstacle(Rect2D rect) {
		this.rect = rect;
	}

	Rect2D rect() {
		return rect;
	}
}
