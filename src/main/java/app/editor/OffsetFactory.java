package app.editor;

import app.geom.Point;

// Factory for offset-based anchors measured relative to an item's origin.
final class OffsetFactory implements AnchorFactory {
	private OffsetFactory() {
		
	}

	// Builds an offset anchor from the two given points.
	public Anchor anchor(Point src, Point tgt) {
		// Both points go to the anchor as given.
		return new OffsetAnchor(this, src, tgt);
	}

	// Computes the offset from the item's origin to the point.
	public Anchor anchorOf(Item item, Point p) {
		// Stores the point relative to the item's origin; item at (10, 5) and point (14, 8) give
		// offset (4, 3).
		Point pt = new Point(p.getX() - item.getX(), p.getY() - item.getY());
		return new OffsetAnchor(this, pt, pt);
	}

	// Resolves an offset anchor against the item's current origin.
	public Point resolve(Context context, Anchor anchor) {
		OffsetAnchor offset = (OffsetAnchor) anchor;
		Item item = context.getItem();
		// Adding the offset to the current origin makes the anchor follow the item when it moves.
		return new Point(item.getX() + offset.dx, item.getY() + offset.dy);
	}

	/**
	 * The token is ignored; this only makes the private constructor reachable.
	 */
	OffsetFactory(SyntheticToken token) {
		this();
	}
}
