package app.reflect;

/**
 * A cursor over vertices: {@link #vertex()} reads the current vertex, {@link #advance()} moves on.
 */
public interface VertexCursor {
    boolean hasNext();

    Vertex vertex();

    void advance();
}
