package app.layout;

/**
 * Data key of the anchors a vertex offers to the bundles of edges at it: a map from vertex to a
 * list of {@link Anchor}s.
 */
public final class PortKey {
    /**
     * One list of anchors per vertex is stored in the map under this key.
     */
    public static final Object VALUE = "PortKey.VALUE";

    private PortKey() {
    }
}
