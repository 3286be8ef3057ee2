package app.editor;

/**
 * A cursor over the bends of an edge.
 */
public interface BendCursor {
	/**
	 * Iterate while ok() is true, reading bend() before each next().
	 */
	boolean ok();

	Bend bend();

	void next();
}
