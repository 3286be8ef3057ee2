package app.reflect;

/**
 * A cursor over edges.
 */
public interface EdgeCursor {
    boolean ok();

    /**
     * In EdgeList this answers the same as ok(), and next() and advance() move alike.
     */
    boolean hasMore();

    Node edge();

    Node current();

    void next();

    void advance();
}
