package app.swing.editor;

/**
 * Attribute keys of an option item.
 */
public final class ItemProperty {
    /** The minimum value of a number item; the same key as {@link ValueProperty#MIN}. */
    public static final String MIN = ValueProperty.MIN;

    /**
     * No instances; the class only holds keys.
     */
    private ItemProperty() {
    }
}
