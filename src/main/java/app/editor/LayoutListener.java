package app.editor;

/**
 * Listens to the layout changes of a {@link LayoutGraph}.
 */
public interface LayoutListener {
}
