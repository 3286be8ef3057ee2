package app.editor;

import app.reflect.EdgeMap;
import z.reflect.Edge;

/**
 * The edge selection of a graph as a map: an edge maps to whether it is selected; setting a value
 * selects or deselects it.
 */
final class EdgeSelectionMap implements EdgeMap {
	private final LayoutGraph graph;

	EdgeSelectionMap(LayoutGraph graph) {
		this.graph = graph;
	}

	public Object get(Object key) {
		// A key that is not an edge reads as null here but as false from getBool.
		return key instanceof Edge ? Boolean.valueOf(graph.isSelected((Edge) key)) : null;
	}

	public boolean getBool(Object key) {
		return key instanceof Edge && graph.isSelected((Edge) key);
	}

	public void set(Object key, Object value) {
		// Only Boolean.TRUE selects; null and every other value deselect.
		setBool(key, Boolean.TRUE.equals(value));
	}

	public void setBool(Object key, boolean value) {
		// A key that is not an edge fails the cast here, unlike in the getters.
		graph.setSelected((Edge) key, value);
	}
}
