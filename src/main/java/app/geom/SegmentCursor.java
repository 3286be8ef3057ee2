package app.geom;

/**
 * A cursor over the segments of a path.
 */
public interface SegmentCursor {
    boolean hasMore();

    LineSegment current();

    void advance();
}
