package app.graph;

/**
 * A graph as the layout stages see it: its edges in order and its category.
 */
public interface Graph {
    int getEdgeCount();

    Edge firstEdge();

    Object getCategory();
}
