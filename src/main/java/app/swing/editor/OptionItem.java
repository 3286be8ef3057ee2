package app.swing.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One entry of an {@link Options} model: a named value with attributes. It is enabled while all
 * the conditions put on it by {@link ItemDependencies} hold.
 */
public class OptionItem {
    /**
     * A guard of the editor widgets; it stays 0.
     */
    public static int FLAG = 0;

    /** The attribute key of the label prefix. */
    public static final String PREFIX = "item.prefix";

    private final String name;
    private Object value;
    private boolean enabled = true;
    private final Map<Object, Object> attributes = new HashMap<>();
    private final List<Condition> conditions = new ArrayList<>();
    /**
     * Events have this item as their source.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * Null until an editor binds a value.
     */
    private OptionValue bound;

    public OptionItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value and tells the listeners of the property "value". */
    public void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
        // the same value is silent.
        changes.firePropertyChange("value", old, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        // Likewise no event when the enabled state does not change.
        changes.firePropertyChange("enabled", old, enabled);
    }

    /** Returns the attribute stored under the key, or null. */
    public Object get(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public void setProperty(Object key, Object value) {
        setAttribute(key, value);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener l) {
        changes.addPropertyChangeListener(property, l);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener l) {
        changes.removePropertyChangeListener(property, l);
    }

    /** Binds the value an editor shows for this item; the editor's dependencies find it here. */
    void bind(OptionValue value) {
        bound = value;
    }

    OptionValue getBound() {
        return bound;
    }

    List<Condition> getConditions() {
        return conditions;
    }

    /** Puts a condition on this item: it is enabled only while the condition holds. */
    void addCondition(Condition c) {
        conditions.add(c);
        // A new listener per call: each source of the condition makes this item re-check all its
        // conditions when the source's value changes.
        PropertyChangeListener update = e -> updateEnabled();
        for (OptionItem source : c.sources()) {
            source.addPropertyChangeListener("value", update);
        }
        // Applied at once, so the item may be disabled before any source changes.
        updateEnabled();
    }

    private void updateEnabled() {
        boolean on = true;
        // All conditions must hold; with none the item stays enabled.
        for (Condition c : conditions) on &= c.holds();
        setEnabled(on);
    }
}
