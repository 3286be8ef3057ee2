package app.swing.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled group of option items; a dependency on the group applies to all its items, also to
 * those added later.
 */
public class OptionGroup {
    private final List<OptionItem> items = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void setProperty(String key, Object value) {
        // Same as setAttribute; both names write the one map.
        setAttribute(key, value);
    }

    public Object get(String key) {
        return attributes.get(key);
    }

    /** Adds an item to this group and returns it. */
    public OptionItem addItem(OptionItem item) {
        items.add(item);
        // Conditions put on the group earlier also apply to an item added late.
        for (Condition c : conditions) item.addCondition(c);
        return item;
    }

    public OptionItem add(OptionItem item) {
        return addItem(item);
    }

    public int itemCount() {
        return items.size();
    }

    public OptionItem item(int i) {
        return items.get(i);
    }

    void addCondition(Condition c) {
        // Kept so items added later get it too, then put on the present items.
        conditions.add(c);
        for (OptionItem item : items) item.addCondition(c);
    }
}
