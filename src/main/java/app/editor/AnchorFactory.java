package app.editor;

import app.geom.Point;

/**
 * Makes anchors and resolves them against the current state of their item.
 */
public interface AnchorFactory {
	/**
	 * Keeps a point as its offset from the origin of its item.
	 */
	AnchorFactory OFFSET = new OffsetFactory(null);

	Anchor anchor(Point src, Point tgt);

	Anchor anchorOf(Item item, Point p);

	/**
	 * Resolved on each call from the context's item, so it follows that item's current state.
	 */
	Point resolve(Context t, Anchor a);
}
