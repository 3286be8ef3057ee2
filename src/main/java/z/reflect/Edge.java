package z.reflect;

/**
 * An edge as the selection utilities see it. {@code app.reflect.Node} is its only
 * implementation.
 */
public interface Edge {
    /**
     * True when the edge starts and ends at the same vertex.
     */
    boolean isSelfLoop();

    Node target();

    Edge nextOutEdge();
}
