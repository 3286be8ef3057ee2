package app.reflect;

/**
 * A vertex as the editor sees it: an element with an id and the edges at it.
 * {@link Vertex} is its only implementation.
 */
public interface Element {
    /** Returns the dense index of this element in its graph. */
    int id();

    /** Returns a cursor over the edges at this element. */
    NodeCursor2 nodes();
}
