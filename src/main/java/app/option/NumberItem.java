package app.option;

import app.swing.editor.ValueProperty;

/**
 * Attribute keys of number items.
 */
public final class NumberItem {
    /** The minimum value; the same key as {@link ValueProperty#MIN}. */
    public static final String MIN_VALUE = ValueProperty.MIN;

    /**
     * Not instantiable; the class only holds key constants.
     */
    private NumberItem() {
    }
}
