package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RedoAction extends AbstractAction {
	private final History owner;

	// Names the action "Redo" and starts it disabled.
	RedoAction(History owner) {
		super("Redo");
		this.owner = owner;
		// Stays disabled until the history enables it.
		setEnabled(false);
	}

	// Redoes the last undone edit and refreshes the history state.
	public void actionPerformed(ActionEvent e) {
		owner.redo();
		// Runs after redo so the enabled states reflect the new position in history.
		History.updateState(owner);
	}
}
