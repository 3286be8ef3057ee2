package app.swing.editor;

/**
 * Attribute keys of an option item's value.
 */
public final class ValueProperty {
    /** The minimum value of a number item. */
    public static final String MIN = "value.minimum";

    /** The same key as {@link #MIN}. */
    public static final String MIN_VALUE = MIN;

    /** The maximum value of a number item. */
    public static final String MAX = "value.maximum";

    /** The default value of an item. */
    public static final String DEFAULT_KEY = "value.default";

    /**
     * The class holds only key constants. The private constructor keeps it from being
     * instantiated.
     */
    private ValueProperty() {
    }
}
