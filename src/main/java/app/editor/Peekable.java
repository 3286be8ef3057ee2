package app.editor;

/**
 * Tells whether more is to come.
 */
interface Peekable {
	/**
	 * Pruner drains its queue after every call, including the final one that returns false.
	 */
	boolean hasNext();
}
