/*
 * Immutable point with equality on exact coordinates; ORIGIN is a shared instance.
 */
package app.geom;

/**
 * An immutable point in the plane.
 */
public class Point implements Position {
    /** The point (0, 0). */
    public static final Point ORIGIN = new Point(0, 0);

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean equals(Object o) {
        // Compares with ==, and instanceof accepts subclasses, so a Point2D with equal x and y
        // equals a Point.
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    public int hashCode() {
        // Combines both coordinate hashes; (0, 0) hashes to 0 * 31 + 0 = 0.
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
