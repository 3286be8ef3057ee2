package app.graphlayout;

/**
 * Data keys under which the port constraints of the edge ends are registered at a graph.
 */
public final class PortConstraintKeys {
    /**
     * Two distinct strings, so the source and target maps never share a key.
     */
    public static final Object SOURCE_PORT_CONSTRAINT_KEY = "PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY";
    public static final Object TARGET_PORT_CONSTRAINT_KEY = "PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY";

    private PortConstraintKeys() {
    }
}
