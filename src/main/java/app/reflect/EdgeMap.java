package app.reflect;

/**
 * A writable data map keyed by edges.
 */
public interface EdgeMap extends NodeDataMap {
}
