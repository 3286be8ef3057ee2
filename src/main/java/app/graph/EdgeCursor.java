package app.graph;

/**
 * A cursor over edges.
 */
public interface EdgeCursor {
    boolean valid();

    Edge current();

    void next();
}
