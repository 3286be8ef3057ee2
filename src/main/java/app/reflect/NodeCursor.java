package app.reflect;

/**
 * A cursor over vertices. Each group of methods spells one operation: test for a current vertex,
 * read it without moving, step to the next one.
 */
public interface NodeCursor {
    boolean ok();

    boolean valid();

    boolean hasNext();

    boolean hasMore();

    Vertex node();

    Vertex current();

    /**
     * In VertexList, nextNode reads the current vertex without moving; only next and advance move.
     */
    Vertex nextNode();

    void next();

    void advance();

    /** Moves back to the first vertex. */
    void reset();

    int size();
}
