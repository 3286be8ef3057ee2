package app.editor;

/**
 * The view of an edge. {@link EdgeRealizer} is its implementation.
 */
public interface EdgeView {
}
