package app.reflect;

import java.util.ArrayList;
import java.util.Collection;

import app.geom.LineSegment;
import app.geom.Point2D;
import app.geom.SegmentCursor;

/**
 * A list that also reads as a chain of links from its first element; a chain of points is a
 * path whose {@link #segments()} join consecutive points.
 */
public class NodeChain extends ArrayList<Object> {
    public NodeChain() {
    }

    public NodeChain(Collection<?> c) {
        super(c);
    }

    /** Returns the link of the first element, or null when the chain is empty. */
    public ChainLink first() {
        // Each call makes a new link at position 0.
        return isEmpty() ? null : new ChainLink(this, 0);
    }

    /**
     * Shifts every element one place up, so this is linear in the size.
     */
    public void prepend(Object o) {
        add(0, o);
    }

    /** Appends all elements of the given collection. */
    public void concat(Collection<?> c) {
        addAll(c);
    }

    /** Returns a cursor over the segments between consecutive points of this chain. */
    public SegmentCursor segments() {
        // Copied now, so later changes to this chain do not reach the cursor; n points give n - 1
        // segments, and fewer than two give none.
        final NodeChain points = new NodeChain(this);
        return new SegmentCursor() {
            private int pos;

            public boolean hasMore() { return pos + 1 < points.size(); }
            public LineSegment current() {
                // Both points must be Point2D or the cast fails; past the end this gives null.
                return hasMore() ? new LineSegment((Point2D) points.get(pos), (Point2D) points.get(pos + 1)) : null;
            }
            public void advance() { pos++; }
        };
    }
}
