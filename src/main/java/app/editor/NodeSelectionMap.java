package app.editor;

import app.reflect.NodeMap;
import z.reflect.Node;

/**
 * The vertex selection of a graph as a map: a vertex maps to whether it is selected; setting a
 * value selects or deselects it.
 */
final class NodeSelectionMap implements NodeMap {
	private final LayoutGraph graph;

	NodeSelectionMap(LayoutGraph graph) {
		this.graph = graph;
	}

	/**
	 * Keys that are not vertices map to null, not to Boolean.FALSE.
	 */
	public Object get(Object key) {
		return key instanceof Node ? Boolean.valueOf(graph.isSelected((Node) key)) : null;
	}

	public boolean getBool(Object key) {
		return key instanceof Node && graph.isSelected((Node) key);
	}

	/**
	 * Only Boolean.TRUE selects; null or any other value deselects.
	 */
	public void set(Object key, Object value) {
		setBool(key, Boolean.TRUE.equals(value));
	}

	/**
	 * The key must be a vertex, or the cast fails.
	 */
	public void setBool(Object key, boolean value) {
		graph.setSelected((Node) key, value);
	}

	public void put(Object key, boolean value) {
		setBool(key, value);
	}

	/**
	 * Any nonzero number selects, e.g. 0.5, while 0 deselects.
	 */
	public void set(Object key, double value) {
		setBool(key, value != 0d);
	}
}
