package app.editor;

/**
 * The base of the event dispatchers: an active dispatcher takes part in event handling.
 */
public abstract class DispatcherBase implements Dispatch {
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	// An inactive dispatcher takes no more events; it is reset first.
	public void setActive(boolean active) {
		// Reset runs before the flag changes, so reset still sees the dispatcher as active.
		if (!active) {
			reset();
		}
		this.active = active;
	}

	// Brings the dispatcher back to the state of a new instance.
	public void reset() {
	}
}
