package app.geom;

/**
 * A point as the routers use it.
 */
public class Point2D extends Point {
    public Point2D(double x, double y) {
        super(x, y);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /** Returns whether both coordinates differ from p's by less than 1e-6. */
    public boolean isSame(Point2D p) {
        // Null is never the same; the bound is strict, so (5e-7, 0) matches (0, 0) but (1e-6, 0)
        // does not.
        return p != null && Math.abs(x - p.x) < 1e-6 && Math.abs(y - p.y) < 1e-6;
    }

    public double distanceTo(Point2D p) {
        return distance(this, p);
    }

    public static double distance(Point2D a, Point2D b) {
        // hypot avoids overflow from squaring; (0, 0) to (3, 4) gives 5.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Returns the point halfway between a and b. */
    public static Point2D mid(Point2D a, Point2D b) {
        return new Point2D((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
}
