package app.editor;

import app.reflect.DataProvider;
import z.reflect.Edge;

/**
 * Answers vertices from the node selection and edges from the edge selection.
 */
final class CombinedSelectionProvider implements DataProvider {
	private final DataProvider nodes;
	private final DataProvider edges;

	CombinedSelectionProvider(DataProvider nodes, DataProvider edges) {
		this.nodes = nodes;
		this.edges = edges;
	}

	public Object get(Object key) {
		// Only Edge keys go to the edge provider; every other key, null included, goes to the node
		// provider.
		return key instanceof Edge ? edges.get(key) : nodes.get(key);
	}

	public boolean getBool(Object key) {
		return key instanceof Edge ? edges.getBool(key) : nodes.getBool(key);
	}
}
