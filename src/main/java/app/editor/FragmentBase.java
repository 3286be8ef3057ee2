package app.editor;

import app.reflect.Graph;
import app.reflect.Node;
import app.reflect.NodeList;

/**
 * The base of the graph fragments: the graph the fragment was taken from and its edges.
 */
abstract class FragmentBase implements GraphFragment {
	/**
	 * Package-visible and final, so subclasses read these fields directly.
	 */
	final Graph origin;
	final NodeList content = new NodeList();

	FragmentBase(Graph origin) {
		this.origin = origin;
	}

	// The fragment starts with the root edge.
	FragmentBase(Graph origin, Node root) {
		this(origin);
		// An overriding addNode runs here, before the subclass constructor body.
		addNode(root);
	}

	void addNode(Node node) {
		content.add(node);
	}

	// The number of edges of the fragment.
	int size() {
		return content.size();
	}
}
