package app.graph;

/**
 * An edge as the layout stages see it.
 */
public interface Edge {
    /** Returns the next edge of the graph, or null at the end. */
    Edge next();

    Graph getGraph();
}
