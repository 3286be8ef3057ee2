package app.editor;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Drop target with no behavior beyond DropTarget.
 */
final class EditorDropTarget extends DropTarget {
	// Delegates construction to DropTarget with the component and listener.
	public EditorDropTarget(Component component, DropTargetListener dtl) throws HeadlessException {
		// Throws HeadlessException where no display is available.
		super(component, dtl);
	}
}
