package app.editor;

/**
 * The decoration at one end of an edge.
 */
public final class EdgeEnd {
	/** No decoration. */
	public static final EdgeEnd NONE = new EdgeEnd("none");
	/** An arrow head. */
	public static final EdgeEnd ARROW = new EdgeEnd("arrow");

	private final String name;

	/**
	 * The constructor is private, so NONE and ARROW are the only instances and can be compared by
	 * identity.
	 */
	private EdgeEnd(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
