package app.layout;

/**
 * The direction in which a route segment runs.
 */
public enum Side {
    /**
     * Reordering the constants changes their ordinal values and compareTo results.
     */
    TOP, BOTTOM, LEFT, RIGHT
}
