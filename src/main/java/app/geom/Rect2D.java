/*
 * Immutable rectangle with overlap and containment tests: overlaps uses strict comparisons, so
 * rectangles that only touch do not intersect, while contains includes the edges.
 */
package app.geom;

/**
 * An axis-parallel rectangle: upper-left corner and size.
 */
public class Rect2D {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public Rect2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    public double x() { return x; }
    public double y() { return y; }
    public double width() { return width; }
    public double height() { return height; }

    public Point2D getOrigin() {
        return new Point2D(x, y);
    }

    public Point2D getCenter() {
        return new Point2D(x + width / 2, y + height / 2);
    }

    /** Returns whether the two rectangles share an inner point. */
    public boolean intersects(Rect2D r) {
        return overlaps(this, r);
    }

    public boolean isEmpty() {
        // Only negative sizes count as empty; a zero-width rectangle is not empty.
        return width < 0 || height < 0;
    }

    public boolean contains(Position p) {
        // Closed bounds: for (0, 0, 10, 5), the corner point (10, 5) is contained.
        return p.getX() >= x && p.getX() <= x + width && p.getY() >= y && p.getY() <= y + height;
    }

    /** Returns whether the two rectangles share an inner point. */
    public static boolean overlaps(Rect2D a, Rect2D b) {
        // Strict on every side: (0, 0, 10, 10) and (10, 0, 5, 5) give 10 < 10 false, so
        // edge-touching rectangles do not overlap.
        return a.x < b.x + b.width && b.x < a.x + a.width
            && a.y < b.y + b.height && b.y < a.y + a.height;
    }
}
