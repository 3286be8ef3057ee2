package app.editor;

import java.awt.event.ActionEvent;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import app.reflect.HistoryEdit;

/**
 * The undo history of the graphs an editor shows: each outermost update of a graph that changed it
 * is recorded as one edit.
 */
class History implements LayoutListener {
	private final UndoHistory edits = new UndoHistory();
	private final RedoAction redoAction = new RedoAction(this);
	private final Action undoAction = new AbstractAction("Undo") {
		public void actionPerformed(ActionEvent e) {
			undo();
			updateState(History.this);
		}
	};
	private final ElementListener elementListener = new ElementListener(this);
	/**
	 * Holds the state from the start of the outermost update, per graph, keyed by identity.
	 */
	private final Map<LayoutGraph, LayoutGraph.Snapshot> before = new IdentityHashMap<>();
	// True while an edit is undone or redone, whose own update is not recorded.
	private boolean replaying;

	History() {
		undoAction.setEnabled(false);
	}

	// Registers this history on each graph the canvas shows.
	GraphListener getElementListener() {
		return elementListener;
	}

	Action getUndoAction() {
		return undoAction;
	}

	Action getRedoAction() {
		return redoAction;
	}

	UndoHistory getEdits() {
		return edits;
	}

	public void updateStarted(LayoutGraph graph) {
		// No snapshot is taken while replaying, so updateFinished finds none and restoring an edit
		// records no new edit.
		if (!replaying) {
			before.put(graph, graph.takeSnapshot());
		}
	}

	public void updateFinished(LayoutGraph graph) {
		LayoutGraph.Snapshot old = before.remove(graph);
		LayoutGraph.Snapshot now = old == null ? null : graph.takeSnapshot();
		// An update that began without a snapshot, or that left the graph as it was, adds no edit.
		if (old != null && !old.sameAs(now)) {
			edits.addEdit(new SnapshotEdit(graph, old, now));
			updateState(this);
		}
	}

	void undo() {
		replaying = true;
		try {
			edits.undo();
		} finally {
			// Reset in finally so that a failing undo or redo does not leave later updates
			// unrecorded.
			replaying = false;
		}
	}

	void redo() {
		replaying = true;
		try {
			edits.redo();
		} finally {
			replaying = false;
		}
	}

	// Enables the undo and redo actions when there is something to undo or redo.
	static void updateState(History h) {
		h.undoAction.setEnabled(h.edits.hasUndo());
		h.redoAction.setEnabled(h.edits.hasRedo());
	}

	/**
	 * Restores the state of a graph before or after an update.
	 */
	private static final class SnapshotEdit implements HistoryEdit {
		private final LayoutGraph graph;
		private final LayoutGraph.Snapshot before;
		private final LayoutGraph.Snapshot after;

		SnapshotEdit(LayoutGraph graph, LayoutGraph.Snapshot before, LayoutGraph.Snapshot after) {
			this.graph = graph;
			this.before = before;
			this.after = after;
		}

		public void undo() {
			restore(before);
		}

		public void redo() {
			restore(after);
		}

		private void restore(LayoutGraph.Snapshot s) {
			// Wrapped in an update so that listeners get one start and finish and the views
			// refresh once, at the end.
			graph.beginUpdate();
			try {
				graph.restoreSnapshot(s);
			} finally {
				graph.endUpdate();
			}
		}
	}
}
