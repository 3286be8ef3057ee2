package app.editor;

/**
 * The text label of a vertex.
 */
public class NodeLabel {
	private String text;

	public NodeLabel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Changes the text in place, unlike Item.setLabelText, which replaces the label object.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
