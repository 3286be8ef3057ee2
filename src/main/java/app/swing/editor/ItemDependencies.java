package app.swing.editor;

/**
 * Enables option items depending on the values of others: a target is enabled only while each
 * source put on it has the given value.
 */
public class ItemDependencies {
    private final Options options;

    public ItemDependencies(Options options) {
        this.options = options;
    }

    private OptionItem item(String key) {
        OptionItem item = options.getItem(key);
        // An unknown key fails here, when the dependency is set up, not later when the condition
        // is tested.
        if (item == null) throw new IllegalArgumentException("no such option: " + key);
        return item;
    }

    public Condition createCondition(String source, Object value) {
        return new Condition(item(source), value);
    }

    public void enableOnCondition(Condition condition, OptionItem target) {
        // The target re-checks its enabled state at once, so it may be disabled as soon as this
        // returns.
        target.addCondition(condition);
    }

    /** Enables the target item only while the source item's value equals the value. */
    public void enableWhen(String source, Object value, String target) {
        enableOnCondition(createCondition(source, value), item(target));
    }

    public void enableOnValue(String source, Object value, String target) {
        enableWhen(source, value, target);
    }

    public void addDependency(String source, Object value, OptionGroup target) {
        // The group puts the condition on its present items and on any added later.
        target.addCondition(createCondition(source, value));
    }

    public void addDependency(OptionItem source, Object value, OptionItem target) {
        // Takes the items directly: no key lookup and no check that they belong to this model.
        target.addCondition(new Condition(source, value));
    }
}
