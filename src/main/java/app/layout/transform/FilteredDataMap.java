package app.layout.transform;

import app.reflect.DataProvider;
import app.reflect.NodeDataMap;

/**
 * A view of a data map restricted to the keys that a filter accepts: other keys read as absent
 * and are not written.
 */
class FilteredDataMap implements NodeDataMap {
    private final NodeDataMap map;
    private final DataProvider filter;

    FilteredDataMap(NodeDataMap map, DataProvider filter) {
        this.map = map;
        this.filter = filter;
    }

    public Object get(Object key) {
        // A key the filter rejects reads as null, the same as a key with no value.
        return filter.getBool(key) ? map.get(key) : null;
    }

    public boolean getBool(Object key) {
        // The filter is asked first, so the wrapped map is never read for a rejected key.
        return filter.getBool(key) && map.getBool(key);
    }

    public void set(Object key, Object value) {
        // Writes for rejected keys are dropped without error.
        if (filter.getBool(key)) {
            map.set(key, value);
        }
    }

    public void setBool(Object key, boolean value) {
        if (filter.getBool(key)) {
            map.setBool(key, value);
        }
    }
}
