package app.editor;

import java.awt.Cursor;

/**
 * Shows the cursor that the tool under the mouse asks for.
 */
public interface CursorHost {
	/**
	 * The canvas passes the default cursor here when no tool lies under the mouse.
	 */
	void setCursor(Cursor cursor);
}
