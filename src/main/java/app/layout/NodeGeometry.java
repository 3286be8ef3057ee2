package app.layout;

import app.geom.Point2D;
import app.reflect.Vertex;

/**
 * Geometry of the vertices of a layout.
 */
public final class NodeGeometry {
    private NodeGeometry() {
    }

    public static Point2D center(Layout layout, Vertex v) {
        // The center is taken from the layout as it stands, with no offset.
        return layout.getCenter(v);
    }
}
