package app.geom;

/**
 * The vector from one point to another.
 */
public class Ray2D extends Vector2D {
    public Ray2D(Point2D from, Point2D to) {
        super(to.x - from.x, to.y - from.y);
    }

    /** Scales this vector, in place, to the given length. */
    public void extend(double length) {
        // A zero ray stays zero at any length; a negative length reverses it, e.g. (3, 4) extended
        // to -10 gives (-6, -8).
        normalize();
        dx *= length;
        dy *= length;
    }

    /** Returns the point reached from origin along the ray. */
    public static Point2D endpointOf(Point2D origin, Ray2D ray) {
        // Uses the current vector, so a prior extend changes the endpoint.
        return new Point2D(origin.x + ray.dx, origin.y + ray.dy);
    }
}
