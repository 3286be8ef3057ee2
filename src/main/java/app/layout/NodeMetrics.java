package app.layout;

import app.geom.Rect2D;

/**
 * The measures of a vertex: its bounds.
 */
public class NodeMetrics {
    private final Rect2D bounds;

    public NodeMetrics(Rect2D bounds) {
        // Kept as given and returned unchanged by getBounds.
        this.bounds = bounds;
    }

    public Rect2D getBounds() {
        return bounds;
    }
}
