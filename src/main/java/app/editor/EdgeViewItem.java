package app.editor;

import app.reflect.Node;

/**
 * The view item of an edge.
 */
public class EdgeViewItem extends ViewItem {
	/**
	 * Typed as Node, the type the editor uses for edges.
	 */
	private final Node edge;

	public EdgeViewItem(Node edge) {
		this.edge = edge;
	}

	public Node getEdge() {
		return edge;
	}
}
