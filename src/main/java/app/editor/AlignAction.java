/*
 * Swing action that, when fired, asks its Commands owner to align the event's context using the
 * stored vertical flag and mode byte.
 */
package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlignAction extends AbstractAction {
	private final byte mode;
	private final boolean vertical;
	private final Commands owner;

	AlignAction(Commands owner, String name, boolean vertical, byte mode) {
		super(name);
		this.owner = owner;
		this.vertical = vertical;
		this.mode = mode;
	}

	public void actionPerformed(ActionEvent e) {
		owner.align(owner.contextOf(e), vertical, mode);
	}
}
