package app.layout;

import app.geom.Rect2D;
import app.reflect.GraphNode;

/**
 * Measures of the layout graph.
 */
public final class LayoutUtils {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LayoutUtils() {
    }

    /** Returns the box a vertex takes; the vertices of the layout graph carry no labels. */
    public static Rect2D boundsOf(LayoutGraph graph, GraphNode v) {
        // No label or padding is added to the graph's own bounds.
        return graph.getBounds(v);
    }
}
