package app.editor;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import app.layout.Mover;
import app.reflect.NodeCursor;
import app.reflect.Vertex;

/**
 * The tool that selects a vertex when it is pressed and moves the selected vertices while the
 * mouse is dragged.
 */
public class MoveTool extends EditTool {
	private double lastX;
	private double lastY;
	// The graph whose update the first drag began, or null.
	private LayoutGraph moving;

	// The topmost vertex at the location, or null.
	Vertex vertexAt(double x, double y) {
		LayoutGraph graph = getView() == null ? null : getView().getGraph();
		Vertex hit = null;
		if (graph != null) {
			for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
				if (graph.viewOf(c.node()).getBounds().contains(x, y)) {
					// Later hits replace earlier ones, so the last vertex in graph order is taken
					// as the topmost.
					hit = c.node();
				}
			}
		}
		return hit;
	}

	public boolean hits(double x, double y) {
		return vertexAt(x, y) != null;
	}

	public boolean wantsEvent(ToolEvent e) {
		return e.getId() == MouseEvent.MOUSE_PRESSED && hits(e.getX(), e.getY());
	}

	public void handle(ToolEvent e) {
		EditorView view = getView();
		LayoutGraph graph = view.getGraph();
		switch (e.getId()) {
		case MouseEvent.MOUSE_PRESSED:
			Vertex v = vertexAt(e.getX(), e.getY());
			// Pressing a vertex that is already selected keeps the whole selection, so it can be
			// dragged as a group.
			if (!graph.isSelected(v)) {
				// getSelection returns a copied list, so deselecting while reading it is allowed.
				graph.deselect(graph.getSelection());
				graph.setSelected((z.reflect.Node) v, true);
			}
			break;
		case MouseEvent.MOUSE_DRAGGED:
			// One update from the first drag to the release: one undoable move.
			if (moving == null) {
				moving = graph;
				graph.beginUpdate();
			}
			// Moves by the distance since the last event; the press also records a position, so
			// the first drag is measured from the press point.
			Mover.moveAll(graph, graph.getSelection(), e.getX() - lastX, e.getY() - lastY);
			break;
		case MouseEvent.MOUSE_RELEASED:
			finish();
			break;
		default:
			// Other events return here without updating the last position or repainting.
			return;
		}
		lastX = e.getX();
		lastY = e.getY();
		view.repaint();
	}

	public void cancel() {
		// Both cancel and finish close the open update, so the depth returns to 0 and the move is
		// recorded as one edit.
		end();
		super.cancel();
	}

	protected void finish() {
		end();
		super.finish();
	}

	private void end() {
		if (moving != null) {
			moving.endUpdate();
			moving = null;
		}
	}

	public Cursor getCursor(ToolEvent e) {
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}
}
