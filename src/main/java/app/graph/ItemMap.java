package app.graph;

import app.reflect.NodeDataMap;

/**
 * A writable data map for graph items.
 */
public interface ItemMap extends NodeDataMap {
}
