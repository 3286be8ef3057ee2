package app.layout;

import app.geom.Point2D;

/**
 * An inner point of an edge path.
 */
public class Bend {
    private final Point2D location;

    public Bend(Point2D location) {
        // The point is kept as passed, and getLocation returns that same object.
        this.location = location;
    }

    public Point2D getLocation() {
        return location;
    }
}
