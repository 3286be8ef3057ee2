package app.swing.editor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import app.options.ResourceLoader;

/**
 * The options of a stage or format: named items in rows (sections), with attributes of the whole
 * model. Several spellings of one operation share one implementation; every add method returns the
 * new item.
 */
public class Options {
    private final String name;
    private final List<ItemRow> rows = new ArrayList<>();
    /**
     * Keyed by name, in insertion order; a second item with the same name replaces the first here
     * but stays in its row.
     */
    private final Map<String, OptionItem> items = new LinkedHashMap<>();
    private final Map<Object, Object> attributes = new HashMap<>();
    private ResourceLoader resources;
    private final List<AbstractItemEditor> editors = new ArrayList<>();

    /** The least width of the editor of this model, in pixels. */
    int minWidth;

    public Options(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // ---------------------------------------------------------------------
    // rows
    // ---------------------------------------------------------------------

    /** Starts a new section; the items added next go into it. */
    public ItemRow addSection(String title) {
        ItemRow row = new ItemRow(title);
        // Titles are not checked for duplicates; each call adds a row.
        rows.add(row);
        return row;
    }

    public ItemRow addGroup(String title) {
        return addSection(title);
    }

    public int rowCount() {
        return rows.size();
    }

    public ItemRow row(int i) {
        return rows.get(i);
    }

    private <T extends OptionItem> T add(T item) {
        // Items added before the first section go into a row named "".
        if (rows.isEmpty()) addSection("");
        // Items always join the last section, so a new section changes where the following items
        // go.
        rows.get(rows.size() - 1).add(item);
        items.put(item.getName(), item);
        return item;
    }

    private OptionItem addRange(String key, Object value, Object min, Object max) {
        OptionItem item = add(new OptionItem(key, value));
        // The bounds are only stored as attributes; the value is not checked or clamped against
        // them here.
        item.setAttribute(ValueProperty.MIN, min);
        item.setAttribute(ValueProperty.MAX, max);
        return item;
    }

    // ---------------------------------------------------------------------
    // adding items
    // ---------------------------------------------------------------------

    public OptionItem addBoolean(String key, boolean value) {
        // Boxed as Boolean, so getEditorValue picks BOOLEAN.
        return add(new OptionItem(key, Boolean.valueOf(value)));
    }

    public OptionItem addBool(String key, boolean value) {
        return addBoolean(key, value);
    }

    public OptionItem addOption(String key, boolean value) {
        return addBoolean(key, value);
    }

    public OptionItem addInt(String key, int value) {
        return add(new OptionItem(key, Integer.valueOf(value)));
    }

    public OptionItem addOption(String key, int value) {
        return addInt(key, value);
    }

    public OptionItem define(String key, int value) {
        return addInt(key, value);
    }

    public OptionItem addInt(String key, int value, int min, int max) {
        // A min greater than max is not rejected here.
        return addRange(key, Integer.valueOf(value), Integer.valueOf(min), Integer.valueOf(max));
    }

    public OptionItem addIntRange(String key, int value, int min, int max) {
        return addInt(key, value, min, max);
    }

    public OptionItem addDouble(String key, double value) {
        return add(new OptionItem(key, Double.valueOf(value)));
    }

    public OptionItem addOption(String key, double value) {
        return addDouble(key, value);
    }

    public OptionItem addDouble(String key, double value, double min, double max) {
        return addRange(key, Double.valueOf(value), Double.valueOf(min), Double.valueOf(max));
    }

    public OptionItem addOption(String key, double value, double min, double max) {
        return addDouble(key, value, min, max);
    }

    public OptionItem define(String key, double value, double min, double max) {
        return addDouble(key, value, min, max);
    }

    /** Adds a choice; the third argument is the index of the default choice. */
    public ChoiceItem addChoice(String key, Object[] choices, int index) {
        // A ChoiceItem makes getEditorValue return CHOICE whatever the type of its value.
        return add(new ChoiceItem(key, choices, index));
    }

    public ChoiceItem addEnum(String key, Object[] choices, int index) {
        return addChoice(key, choices, index);
    }

    public ChoiceItem define(String key, Object[] choices, int index) {
        return addChoice(key, choices, index);
    }

    public OptionItem addColor(String key, Color value) {
        // A null color is stored as is; getEditorValue then gives TEXT, not COLOR.
        return add(new OptionItem(key, value));
    }

    // ---------------------------------------------------------------------
    // reading
    // ---------------------------------------------------------------------

    /** Returns the item named key, or null. */
    public OptionItem getItem(String key) {
        return items.get(key);
    }

    private Object value(String key) {
        OptionItem item = items.get(key);
        // An unknown key throws here, while getItem returns null instead.
        if (item == null) throw new IllegalArgumentException("no such option: " + key);
        return item.getValue();
    }

    /** Sets the value of the item named key. */
    public void set(String key, Object value) {
        OptionItem item = items.get(key);
        if (item == null) throw new IllegalArgumentException("no such option: " + key);
        // No type check: a value of the wrong type shows up later as a ClassCastException in
        // getInt, getColor and the like.
        item.setValue(value);
    }

    /** Returns the value as a string; for a choice, the selected string. */
    public String getString(String key) {
        Object v = value(key);
        // A null value gives null, not "null".
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        // Any Number works; a Double 2.7 gives 2, as intValue truncates.
        return ((Number) value(key)).intValue();
    }

    public double getDouble(String key) {
        // An Integer 3 gives 3.0.
        return ((Number) value(key)).doubleValue();
    }

    public boolean getBoolean(String key) {
        // Only Boolean.TRUE counts; null or any other value gives false, not an exception.
        return Boolean.TRUE.equals(value(key));
    }

    public boolean getBool(String key) {
        return getBoolean(key);
    }

    public Color getColor(String key) {
        // A value that is not a Color throws ClassCastException; null gives null.
        return (Color) value(key);
    }

    /** Returns the selected choice: the identical element of the choice array. */
    public Object getChoice(String key) {
        return value(key);
    }

    /** Returns the value of the item named key, else the model attribute stored under key. */
    public Object get(Object key) {
        OptionItem item = items.get(key);
        // An item name shadows a model attribute with the same key; a key that is not a String
        // never matches an item.
        return item != null ? item.getValue() : attributes.get(key);
    }

    /** Stores a model attribute. */
    public void put(Object key, Object value) {
        attributes.put(key, value);
    }

    // ---------------------------------------------------------------------
    // resources
    // ---------------------------------------------------------------------

    public ResourceLoader getResources() {
        return resources;
    }

    public void setResources(ResourceLoader resources) {
        this.resources = resources;
    }

    // ---------------------------------------------------------------------
    // editors
    // ---------------------------------------------------------------------

    void attach(AbstractItemEditor editor) {
        // Attaching the same editor twice keeps one entry.
        if (!editors.contains(editor)) editors.add(editor);
    }

    /** Detaches the editor; one that was never attached is ignored. */
    void detach(AbstractItemEditor editor) {
        // Removes only the first equal entry; attach keeps at most one.
        editors.remove(editor);
    }

    /** A model of the one row, with this model's name, attributes and resources: one tab's editor. */
    Options section(ItemRow row) {
        Options section = new Options(name);
        // The row is shared, not copied: items added to it later show in both models, but
        // section.getItem finds only those present now.
        section.rows.add(row);
        for (int i = 0; i < row.itemCount(); i++) section.items.put(row.item(i).getName(), row.item(i));
        // The attributes are copied, so a later put on either model does not reach the other.
        section.attributes.putAll(attributes);
        section.resources = resources;
        section.minWidth = minWidth;
        return section;
    }

    /**
     * Shows these options in a modal dialog. OK writes the edited values back and returns true;
     * Cancel or closing the window leaves them and returns false.
     *
     * @param parent the dialog's owner, or null
     */
    public boolean showEditor(JFrame parent) {
        return new EditorDialog(this, parent).show();
    }
}
