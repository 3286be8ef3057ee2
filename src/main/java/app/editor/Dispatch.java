package app.editor;

/**
 * Receives the mouse events of an editor view once it has taken them over.
 */
public interface Dispatch {
	void handleEvent(ToolEvent e);

	/**
	 * DispatcherBase calls this every time it is made inactive.
	 */
	void reset();
}
