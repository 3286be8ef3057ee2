package app.graphlayout.highlight;

/**
 * Data key of the map that marks the highlighted items of a graph.
 */
public final class HighlightKeys {
    /**
     * A string key, compared like the other data keys.
     */
    public static final Object HIGHLIGHT_KEY = "HighlightKeys.HIGHLIGHT_KEY";

    private HighlightKeys() {
    }
}
