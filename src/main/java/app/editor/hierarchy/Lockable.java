package app.editor.hierarchy;

/**
 * A view that can be locked against changes.
 */
public interface Lockable {
	boolean isLocked();

	void setLocked(boolean locked);
}
