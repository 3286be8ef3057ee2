package app.editor;

/**
 * A view of a graph that a {@link ToolDispatcher} dispatches the mouse events of.
 */
public interface EditorView {
	/**
	 * A guard of the editor code; it stays false.
	 */
	boolean breakEarly = false;

	/**
	 * EditorCanvas returns null here until a graph is attached.
	 */
	LayoutGraph getGraph();

	void repaint();
}
