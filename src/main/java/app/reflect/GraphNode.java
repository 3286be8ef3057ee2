package app.reflect;

/**
 * A vertex as the routers see it. {@link Vertex} is its only implementation.
 */
public interface GraphNode {
}
