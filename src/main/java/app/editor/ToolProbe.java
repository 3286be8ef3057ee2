package app.editor;

/**
 * Asks the tools at an event's location whether one of them wants the event.
 */
public interface ToolProbe {
	boolean drag(ToolEvent e);
}
