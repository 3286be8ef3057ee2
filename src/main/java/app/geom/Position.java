package app.geom;

/**
 * A position in the plane.
 */
public interface Position {
    double getX();

    double getY();
}
