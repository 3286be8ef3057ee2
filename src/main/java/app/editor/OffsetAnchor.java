package app.editor;

import app.geom.Point;

/**
 * An anchor kept as the offset (dx, dy) of its first point; the second point is the reference
 * it was taken at.
 */
final class OffsetAnchor implements Anchor {
	private final OffsetFactory owner;
	final double dx;
	final double dy;
	final Point reference;

	/**
	 * Keeps only the offset's coordinates; Point is immutable, so the reference cannot change
	 * either.
	 */
	OffsetAnchor(OffsetFactory owner, Point offset, Point reference) {
		this.owner = owner;
		this.dx = offset.x;
		this.dy = offset.y;
		this.reference = reference;
	}
}
