package app.reflect;

/**
 * Answers a value for a graph element (a vertex or an edge).
 */
public interface DataProvider {
    /** Returns the value for the key, or null when there is none. */
    Object get(Object key);

    /** Returns whether the value for the key is {@link Boolean#TRUE}. */
    boolean getBool(Object key);
}
