package app.util;

import java.util.HashMap;
import java.util.Map;

import app.graph.ItemMap;
import app.reflect.EdgeMap;
import app.reflect.NodeMap;

/**
 * The one data map class: a map from graph elements to values over a backing {@link Map}.
 * An absent key answers null.
 */
class ElementMap implements NodeMap, EdgeMap, ItemMap {
    private final Map backing;

    ElementMap() {
        this(new HashMap());
    }

    ElementMap(Map backing) {
        this.backing = backing;
    }

    public Object get(Object key) {
        return backing.get(key);
    }

    public boolean getBool(Object key) {
        // Only Boolean.TRUE answers true; an absent key or a non-Boolean value answers false.
        return Boolean.TRUE.equals(backing.get(key));
    }

    public void set(Object key, Object value) {
        backing.put(key, value);
    }

    public void set(Object key, double value) {
        // Doubles are stored boxed, so get returns a Double.
        backing.put(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
        backing.put(key, Boolean.valueOf(value));
    }

    /**
     * This is the same as setBool, under another name.
     */
    public void put(Object key, boolean value) {
        setBool(key, value);
    }
}
