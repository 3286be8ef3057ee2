package app.editor;

/**
 * Listens to the layout changes of a {@link LayoutGraph}.
 */
public interface LayoutListener {
	/** Called when the outermost update of the graph begins. */
	default void updateStarted(LayoutGraph graph) {
	}

	/** Called when the outermost update of the graph ends. */
	default void updateFinished(LayoutGraph graph) {
	}
}
