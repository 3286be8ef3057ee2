package app.editor;

/**
 * An item of a view: a node or an edge as drawn, visible or hidden.
 */
public abstract class ViewItem {
	/**
	 * Items start visible until setVisible(false) is called.
	 */
	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
