package app.layout;

import java.awt.geom.Rectangle2D;

import app.editor.LayoutGraph;
import app.reflect.Element;
import app.reflect.NodeCursor;

/**
 * Moves the views of a graph's elements.
 */
public final class Mover {
	private Mover() {
	}

	// Moves every element of the cursor by (dx, dy).
	public static void moveAll(LayoutGraph graph, NodeCursor c, double dx, double dy) {
		// The caller's cursor is consumed: when this returns it is past its last element.
		for (; c.ok(); c.next()) {
			move(graph, c.node(), dx, dy);
		}
	}

	// Moves the element's view by (dx, dy).
	public static void move(LayoutGraph graph, Element e, double dx, double dy) {
		Rectangle2D.Double b = graph.viewOf(e).getBounds();
		// Only the position changes; width and height are kept.
		graph.viewOf(e).setBounds(new Rectangle2D.Double(b.x + dx, b.y + dy, b.width, b.height));
	}
}
