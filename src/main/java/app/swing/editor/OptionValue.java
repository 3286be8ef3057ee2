package app.swing.editor;

/**
 * The value an editor shows for one option item. Edits stay here until commit writes them back.
 */
class OptionValue extends PropertyBean implements PropertyItem {
    private final OptionItem item;
    private Object value;
    private boolean enabled;

    private OptionValue(OptionItem item) {
        this.item = item;
        // Copied at creation; later changes to the item are not followed here, and only reset
        // re-reads the value.
        this.value = item.getValue();
        this.enabled = item.isEnabled();
    }

    static OptionValue of(OptionItem item) {
        return new OptionValue(item);
    }

    OptionItem getItem() {
        return item;
    }

    Object getValue() {
        return value;
    }

    void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        // ItemTableModel listens here and repaints the value's row.
        firePropertyChange("value", old, value);
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        firePropertyChange("enabled", Boolean.valueOf(old), Boolean.valueOf(enabled));
    }

    public PropertyBean getOwner() {
        // The value is its own owner, so its events have it as their source.
        return this;
    }

    /**
     * Writes the edited value into the item.
     */
    void commit() {
        // The item's listeners, including its dependents, react only now, not while the value is
        // edited.
        item.setValue(value);
    }

    /**
     * Goes back to the item's value.
     */
    void reset() {
        // Goes through setValue so listeners see the revert.
        setValue(item.getValue());
    }
}
