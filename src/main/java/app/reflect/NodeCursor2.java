package app.reflect;

/**
 * A cursor over edges, as returned by {@link Graph#edges()} and {@link Vertex#edges()}.
 */
public interface NodeCursor2 extends EdgeCursor, app.graph.EdgeCursor {
    /**
     * ok(), next() and edge(), which callers use, come from the extended cursor types.
     */
    boolean valid();

    boolean hasNext();

    Node current();

    Node node();

    /** Moves back to the first edge. */
    void reset();

    int size();
}
