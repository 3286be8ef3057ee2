package app.editor;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import app.reflect.NodeCursor;

/**
 * The edit commands of a canvas: aligning the selected items and deleting the selection.
 */
class Commands {
	static final Object DELETE = "Delete";

	// Alignment modes: to the left or top line, the centre line, the right or bottom line.
	static final byte LEADING = 0;
	static final byte CENTER = 1;
	static final byte TRAILING = 2;

	private final EditorCanvas canvas;
	private final List<Action> alignActions = new ArrayList<>();
	private final Action deleteAction;

	Commands(EditorCanvas canvas) {
		this.canvas = canvas;
		// The first three move x only (vertical false); the last three move y only.
		alignActions.add(new AlignAction(this, "Align Left", false, LEADING));
		alignActions.add(new AlignAction(this, "Align Center", false, CENTER));
		alignActions.add(new AlignAction(this, "Align Right", false, TRAILING));
		alignActions.add(new AlignAction(this, "Align Top", true, LEADING));
		alignActions.add(new AlignAction(this, "Align Middle", true, CENTER));
		alignActions.add(new AlignAction(this, "Align Bottom", true, TRAILING));
		deleteAction = new SelectAction(canvas);
	}

	List<Action> getAlignActions() {
		return alignActions;
	}

	Action getDeleteAction() {
		return deleteAction;
	}

	EditorCanvas contextOf(ActionEvent e) {
		return EditAction.canvasOf(e, canvas);
	}

	// Moves the selected items of the canvas's graph to the common left, centre or right line
	// (or top, middle, bottom when vertical) of their bounds.
	void align(EditorCanvas canvas, boolean vertical, byte mode) {
		// With no canvas or no graph nothing happens.
		LayoutGraph graph = canvas == null ? null : canvas.getGraph();
		if (graph == null) {
			return;
		}
		List<Item> items = new ArrayList<>();
		Rectangle2D all = null;
		for (NodeCursor c = graph.getSelection(); c.ok(); c.next()) {
			Item item = graph.viewOf(c.node());
			items.add(item);
			if (all == null) {
				// Cloned because all is grown in place below and must not be the first item's own
				// bounds object.
				all = (Rectangle2D) item.getBounds().clone();
			} else {
				all.add(item.getBounds());
			}
		}
		// An empty selection leaves the graph untouched, with no update begun.
		if (items.isEmpty()) {
			return;
		}
		// All moves form one update; endUpdate sits in finally, so an exception does not leave the
		// update open.
		graph.beginUpdate();
		try {
			for (Item item : items) {
				Rectangle2D.Double b = item.getBounds();
				double x = b.x;
				double y = b.y;
				if (vertical) {
					// With a union spanning y 0 to 100 and an item 30 high: top gives 0, middle 50
					// - 15 = 35, bottom 70.
					y = mode == LEADING ? all.getMinY() : mode == CENTER ? all.getCenterY() - b.height / 2 : all.getMaxY() - b.height;
				} else {
					x = mode == LEADING ? all.getMinX() : mode == CENTER ? all.getCenterX() - b.width / 2 : all.getMaxX() - b.width;
				}
				// Only the position changes; the union was fixed before any move, so every item
				// aligns to the original bounds.
				item.setBounds(new Rectangle2D.Double(x, y, b.width, b.height));
			}
		} finally {
			graph.endUpdate();
		}
		canvas.repaint();
	}
}
