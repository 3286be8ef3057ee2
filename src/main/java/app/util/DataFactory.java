package app.util;

import java.util.Map;

import app.graph.ItemMap;
import app.reflect.NodeDataMap;
import app.reflect.NodeMap;

/**
 * Creates data maps for graph elements.
 */
public final class DataFactory {
    private DataFactory() {
    }

    /**
     * Every factory method here returns an ElementMap. Each call gives a new, independent map over
     * its own HashMap.
     */
    public static NodeDataMap createNodeDataMap() {
        return new ElementMap();
    }

    public static NodeMap createNodeMap() {
        return new ElementMap();
    }

    /** Creates a data map over the given backing map, e.g. a weak one. */
    public static NodeDataMap createMap(Map backing) {
        // The given map is kept, not copied, so writes through the data map land in it.
        return new ElementMap(backing);
    }

    public static ItemMap create() {
        return new ElementMap();
    }
}
