package app.reflect;

/**
 * A writable data map.
 */
public interface NodeDataMap extends DataMap {
    void set(Object key, Object value);

    void setBool(Object key, boolean value);
}
