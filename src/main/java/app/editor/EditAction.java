package app.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import app.editor.hierarchy.Hierarchy;
import app.reflect.Element;
import app.reflect.Vertex;

/**
 * An action of the graph editor; it works on the canvas its event comes from, else on the canvas
 * it is bound to.
 */
public abstract class EditAction extends AbstractAction {
	private final EditorCanvas canvas;
	/**
	 * Counts the elements removed through notifyDeleted; hasChanges reads it.
	 */
	private int deleted;

	protected EditAction(String name, EditorCanvas canvas) {
		super(name);
		this.canvas = canvas;
	}

	// The canvas of the event: its source or the canvas around it, else the bound one (may be null).
	protected EditorCanvas contextOf(ActionEvent e) {
		return canvasOf(e, canvas);
	}

	/**
	 * The order is the source itself, then its EditorCanvas ancestor, then the fallback. A null
	 * event or source goes straight to the fallback.
	 */
	static EditorCanvas canvasOf(ActionEvent e, EditorCanvas fallback) {
		Object source = e == null ? null : e.getSource();
		if (source instanceof EditorCanvas) {
			return (EditorCanvas) source;
		}
		if (source instanceof Component) {
			Component c = SwingUtilities.getAncestorOfClass(EditorCanvas.class, (Component) source);
			if (c != null) {
				return (EditorCanvas) c;
			}
		}
		return fallback;
	}

	// The grouping of the graph's elements, or null without a graph.
	protected Hierarchy hierarchyOf(LayoutGraph graph) {
		return graph == null ? null : Hierarchy.of(graph);
	}

	// Whether this action has deleted an element.
	protected boolean hasChanges() {
		return deleted > 0;
	}

	// Called before an element is detached and deleted.
	protected void prepareDelete(Element element, LayoutGraph graph) {
	}

	// Removes the detached element from the graph.
	protected void notifyDeleted(Element element, LayoutGraph graph) {
		// Only vertices can be removed here; any other element fails the cast. The count rises
		// only after a removal that did not throw.
		graph.removeVertex((Vertex) element);
		deleted++;
	}
}
