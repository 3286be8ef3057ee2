package app.editor;

/**
 * A handler of edge routing that is attached to each graph model its context is attached to.
 */
public interface ContextListener {
	/**
	 * Called for each graph model the context is attached to, possibly several.
	 */
	void attachTo(GraphModel graph);
}
