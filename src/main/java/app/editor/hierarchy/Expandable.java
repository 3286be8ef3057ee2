package app.editor.hierarchy;

/**
 * A view that can show or hide its content.
 */
public interface Expandable {
	boolean isExpanded();

	void setExpanded(boolean expanded);
}
