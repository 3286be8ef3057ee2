/*
 * Callback that receives a Context to act on.
 */
package app.editor;

public interface Visitor {
	void visit(Context context);
}
