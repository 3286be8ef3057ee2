package app.layout.edge;

import app.reflect.NodeList;

/**
 * The edge ends at a vertex that share a key for one common port.
 */
class PortBundle {
	final Object key;
	/**
	 * Starts empty; the ends that share key are added to it.
	 */
	final NodeList edges = new NodeList();

	PortBundle(Object key) {
		this.key = key;
	}
}
