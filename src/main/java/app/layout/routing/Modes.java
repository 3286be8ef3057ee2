package app.layout.routing;

/**
 * Modes of the routing settings.
 */
public final class Modes {
    /**
     * Equals the mode a new NodeSpacing starts with.
     */
    public static final byte DEFAULT = 0;

    private Modes() {
    }
}
