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

    public double distanceTo(Point2D p) {
        return distance(this, p);
    }

    public static double distance(Point2D a, Point2D b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Returns the point halfway between a and b. */
    public static Point2D mid(Point2D a, Point2D b) {
        return new Point2D((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
}
