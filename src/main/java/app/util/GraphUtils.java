package app.util;

import app.graph.Graph;
import app.layout.LayoutDataGraph;

/**
 * Graph helpers of the layout stages.
 */
public final class GraphUtils {
    private GraphUtils() {
    }

    /**
     * Returns the graph of a category: a layout data graph is its own graph.
     */
    public static Graph createGraph(LayoutDataGraph category) {
        // No copy is made: the returned graph is the category object itself.
        return category;
    }
}
