package app.editor;

import java.awt.event.InputEvent;

/**
 * The modifier state of the event that starts a dispatch.
 */
public class EventInfo {
	private final int modifiers;

	public EventInfo(InputEvent e) {
		// Extended modifiers, the *_DOWN_MASK bits, taken when the event is wrapped.
		this.modifiers = e.getModifiersEx();
	}

	public int getModifiers() {
		return modifiers;
	}
}
