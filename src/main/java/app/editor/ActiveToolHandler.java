package app.editor;

/**
 * Given to a tool when it becomes the active tool of a dispatcher; the tool calls it when it ends.
 */
public final class ActiveToolHandler {
	/**
	 * The dispatcher this handler resets; fixed for the handler's lifetime.
	 */
	private final ToolDispatcher owner;

	ActiveToolHandler(ToolDispatcher owner, SyntheticMarker marker) {
		this.owner = owner;
	}

	// Ends the tool's turn: the dispatcher is reset, so the next event is offered to all tools.
	public void toolFinished() {
		owner.reset();
	}
}
