package app.layout.edge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes of a route segment, by {@link EdgeKeys} key: the lists of vertices it leaves and
 * enters. Equal attributes attach segments to the same vertices.
 */
class EdgeAttributes {
	/**
	 * Equality compares list contents, so segments with equal vertex lists count as attached to
	 * the same vertices.
	 */
	private final Map<Object, List> values = new HashMap<Object, List>();

	Object get(Object key) {
		return values.get(key);
	}

	void put(Object key, List vertices) {
		values.put(key, vertices);
	}

	/**
	 * Equality and hash both come from the map, so they stay consistent for use as hash keys.
	 */
	public boolean equals(Object o) {
		return o instanceof EdgeAttributes && ((EdgeAttributes) o).values.equals(values);
	}

	public int hashCode() {
		return values.hashCode();
	}
}
