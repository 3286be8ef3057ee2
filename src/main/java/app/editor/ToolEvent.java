package app.editor;

import java.awt.event.MouseEvent;

/**
 * A mouse event of an editor view, with its location in graph coordinates.
 */
public class ToolEvent {
	private final MouseEvent event;
	private final double x;
	private final double y;

	public ToolEvent(MouseEvent event, double x, double y) {
		this.event = event;
		this.x = x;
		this.y = y;
	}

	/**
	 * A graph coordinate, unlike the mouse event's getX in component pixels; the two can differ.
	 */
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	// The id of the mouse event, e.g. MouseEvent.MOUSE_PRESSED.
	public int getId() {
		// Taken from the wrapped event; the graph coordinates are not involved.
		return event.getID();
	}

	public MouseEvent getMouseEvent() {
		return event;
	}
}
