package app.layout.routing;

/**
 * Kinds of the routing settings.
 */
public final class Kinds {
    /**
     * Kind values start at 1, so they never clash with the -1 an EdgeFilter uses for every kind.
     */
    public static final byte PRIMARY = 1;
    public static final byte SPLIT = 2;
    public static final byte UNIFORM = 3;

    private Kinds() {
    }
}
