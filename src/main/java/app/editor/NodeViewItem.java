package app.editor;

import app.reflect.Vertex;

/**
 * The view item of a vertex, with its kind (0 a plain node).
 */
public class NodeViewItem extends ViewItem {
	private final Vertex node;
	private final int kind;

	/**
	 * Kind 0 is a plain node; both fields are final, so neither changes later.
	 */
	public NodeViewItem(Vertex node, int kind) {
		this.node = node;
		this.kind = kind;
	}

	public Vertex getNode() {
		return node;
	}

	public int getKind() {
		return kind;
	}
}
