package app.swing.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * A condition on the values of option items: it holds while every one of its items has its
 * expected value.
 */
public class Condition {
    private final List<OptionItem> items = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    Condition(OptionItem item, Object value) {
        items.add(item);
        values.add(value);
    }

    private Condition() {
    }

    /** Returns a condition that holds while this one and the other hold. */
    public Condition and(Condition other) {
        // A new condition; neither operand changes, and an item in both is tested twice.
        Condition c = new Condition();
        c.items.addAll(items);
        c.values.addAll(values);
        c.items.addAll(other.items);
        c.values.addAll(other.values);
        return c;
    }

    /** Returns whether the condition holds now. */
    public boolean holds() {
        for (int i = 0; i < items.size(); i++) {
            // Objects.equals, so an expected null matches a null value.
            if (!Objects.equals(items.get(i).getValue(), values.get(i))) return false;
        }
        return true;
    }

    /** Returns whether the condition holds for the values the function gives for its items. */
    boolean holds(Function<OptionItem, Object> valueOf) {
        for (int i = 0; i < items.size(); i++) {
            if (!Objects.equals(valueOf.apply(items.get(i)), values.get(i))) return false;
        }
        return true;
    }

    List<OptionItem> sources() {
        // The live list, so changes to it change the condition.
        return items;
    }
}
