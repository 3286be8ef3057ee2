package app.editor;

import java.awt.Cursor;

/**
 * A tool of a {@link ToolDispatcher}: it tells whether it lies at a location and whether it wants
 * an event, and handles the events from its start until it finishes.
 */
public abstract class EditTool {
	private CursorHost host;
	private ToolDispatcher dispatcher;
	private EditorView view;
	private ActiveToolHandler handler;
	/**
	 * Set by start and cleared by cancel and finish. While any tool runs, the canvas sends every
	 * event to its dispatcher.
	 */
	private boolean running;

	// Sets the context the tool works in; all nulls clear it.
	public void setContext(CursorHost host, ToolDispatcher dispatcher, EditorView view) {
		this.host = host;
		this.dispatcher = dispatcher;
		this.view = view;
	}

	public CursorHost getHost() {
		return host;
	}

	public ToolDispatcher getDispatcher() {
		return dispatcher;
	}

	public EditorView getView() {
		return view;
	}

	// Whether the tool lies at the given location.
	public abstract boolean hits(double x, double y);

	// Whether the tool wants to start with this event.
	public abstract boolean wantsEvent(ToolEvent e);

	// Handles an event while the tool is active.
	public abstract void handle(ToolEvent e);

	public void setHandler(ActiveToolHandler handler) {
		this.handler = handler;
	}

	public void start() {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	// Stops the tool without finishing its work.
	public void cancel() {
		running = false;
	}

	// Ends the tool and hands the events back to the dispatcher.
	protected void finish() {
		// Cleared before the handler is told, so the handler already sees the tool as stopped.
		running = false;
		// Without a handler the tool just stops.
		if (handler != null) {
			handler.toolFinished();
		}
	}

	// The cursor shown while the mouse is over the tool, or null for the default cursor.
	public Cursor getCursor(ToolEvent e) {
		return null;
	}
}
