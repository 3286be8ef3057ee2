package app.swing.editor;

import java.awt.Color;

/**
 * The keys the editors read from options and items, and the kind of editor each item gets.
 */
class EditorKeys {
    /** Item attribute naming the item's editor kind, e.g. FONT_NAME. */
    static final String EDITOR = "ItemEditor.editor";
    /** Item attribute: the help text shown for the item. */
    static final String TITLE = "ItemEditor.title";
    /** Options or panel value: the LayoutMode of the table and its help pane. */
    static final String VALUE_EDITOR = "TableEditorPanel.layoutMode";
    /** Options or panel value: Boolean.TRUE shows the state of boolean items beside their names. */
    static final String SHOW_BOOLEAN = "TableEditorPanel.showBoolean";
    /** Item attribute: the name shown instead of the item's own. */
    static final String ITEM_NAME = "ItemEditor.itemName";
    /** Options or panel value: the EditorColors of the panel. */
    static final String COLORS = "TableEditorPanel.colors";

    static final String BOOLEAN = "ItemEditor.boolean";
    static final String INT = "ItemEditor.int";
    static final String DOUBLE = "ItemEditor.double";
    static final String CHOICE = "ItemEditor.choice";
    static final String COLOR = "ItemEditor.color";
    static final String FONT_NAME = "ItemEditor.fontName";
    static final String TEXT = "ItemEditor.text";

    /**
     * Index 0 is the text for true, 1 for false.
     */
    private final String[] booleanLabels = {"on", "off"};

    static EditorColors newColors() {
        return new EditorColors();
    }

    /**
     * The texts for true and false.
     */
    String[] getBooleanLabels() {
        // The array itself is returned, so a change by a caller shows in every later call.
        return booleanLabels;
    }

    /**
     * The kind of renderer the item's value needs; the same as its editor kind.
     */
    Object getRendererValue(OptionItem item) {
        return getEditorValue(item);
    }

    /**
     * The item's EDITOR attribute if it names one, else the kind its value calls for.
     */
    Object getEditorValue(OptionItem item) {
        // An EDITOR attribute wins over the value's type; an attribute that is not a String is
        // ignored.
        Object kind = item.get(EDITOR);
        if (kind instanceof String) return kind;
        // Checked before the value, so a choice of numbers still gets CHOICE.
        if (item instanceof ChoiceItem) return CHOICE;

        Object value = item.getValue();
        if (value instanceof Boolean) return BOOLEAN;
        // Whole-number boxes give INT; any other Number, e.g. Float or Double, falls to DOUBLE.
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) return INT;
        if (value instanceof Number) return DOUBLE;
        if (value instanceof Color) return COLOR;
        // A null value and any type not listed above, such as String, get TEXT.
        return TEXT;
    }
}
