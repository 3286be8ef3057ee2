package app.reflect;

/**
 * A writable data map keyed by vertices.
 */
public interface NodeMap extends NodeDataMap {
    /** The same as {@link #setBool(Object, boolean)}. */
    void put(Object key, boolean value);

    /** Stores the value boxed. */
    void set(Object key, double value);
}
