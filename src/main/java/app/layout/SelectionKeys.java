package app.layout;

/**
 * Data key of the map that tells a layout stage which items it works on.
 */
public final class SelectionKeys {
    /**
     * EdgeBundler reads each edge's EdgeScope from the map under this key.
     */
    public static final Object SELECTED = "SelectionKeys.SELECTED";

    private SelectionKeys() {
    }
}
