package app.editor;

/**
 * The text label of an edge.
 */
public class EdgeLabel {
	/**
	 * Mutable, but EdgeRealizer replaces the whole label instead of changing this text.
	 */
	private String text;

	public EdgeLabel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
