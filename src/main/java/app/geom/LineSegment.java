package app.geom;

/**
 * The straight piece of a path between two points.
 */
public class LineSegment {
    private final Point2D start;
    private final Point2D end;

    /**
     * Keeps the given points themselves; their coordinates are final, so they cannot change.
     */
    public LineSegment(Point2D start, Point2D end) {
        this.start = start;
        this.end = end;
    }

    public Point2D getStart() {
        return start;
    }

    public Point2D getEnd() {
        return end;
    }
}
