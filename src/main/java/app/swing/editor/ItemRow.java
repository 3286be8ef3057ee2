package app.swing.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A section of an {@link Options} model: a titled row of items, shown as one tab.
 */
public class ItemRow {
    /** The attribute key under which the editor stores the model's name. */
    public static final String NAME = "row.name";

    private final String name;
    /**
     * Filled by Options.add in the order the items are added.
     */
    private final List<OptionItem> items = new ArrayList<>();
    /**
     * Free-form attributes, e.g. the model's name under NAME.
     */
    private final Map<Object, Object> attributes = new HashMap<>();

    ItemRow(String name) {
        // Fixed at creation; Options gives "" to the row of items added before any section.
        this.name = name;
    }

    /** Returns the title this row was created with; "" for the default row. */
    public String getName() {
        return name;
    }

    public void put(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object get(Object key) {
        return attributes.get(key);
    }

    public int itemCount() {
        return items.size();
    }

    public OptionItem item(int i) {
        return items.get(i);
    }

    void add(OptionItem item) {
        items.add(item);
    }
}
