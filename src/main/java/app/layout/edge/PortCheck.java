package app.layout.edge;

import app.geom.Point2D;
import app.geom.Rect2D;
import app.layout.Anchor;
import app.layout.PortRule;

/**
 * Checks whether an anchor fits an edge end at a vertex.
 */
final class PortCheck {
	private PortCheck() {
	}

	/**
	 * True when the anchor's point (the center of r moved by the anchor's offset) lies in r and,
	 * if the end is held to a side, the anchor may lie on that side.
	 */
	static boolean check(Rect2D r, PortGroup ports, Anchor anchor, boolean source) {
		Point2D c = r.getCenter();
		// The point is tested against r itself, so an offset reaching outside the box fails.
		if (!r.contains(new Point2D(c.getX() + anchor.getX(), c.getY() + anchor.getY())))
			return false;
		PortRule rule = ports.rule(source);
		// No rule, or a dynamic one, puts no limit on the side.
		if (rule == null || rule.isDynamic())
			return true;
		// Side and anchor value are bit masks, and the anchor fits if they share any bit.
		return (rule.side() & anchor.value()) != 0;
	}
}
