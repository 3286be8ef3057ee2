package app.geom;

/**
 * A vector in the plane.
 */
public class Vector2D {
    protected double dx;
    protected double dy;

    public Vector2D(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public double getX() {
        return dx;
    }

    public double getY() {
        return dy;
    }

    public double length() {
        return Math.hypot(dx, dy);
    }

    /** Scales this vector, in place, to length 1; a zero vector stays zero. */
    public void normalize() {
        double len = length();
        // Skipping zero length avoids dividing by zero, which gives NaN; e.g. (3, 4) becomes (0.6,
        // 0.8).
        if (len > 0) {
            dx /= len;
            dy /= len;
        }
    }
}
