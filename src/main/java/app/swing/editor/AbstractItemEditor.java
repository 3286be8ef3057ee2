/*
 * Keeps an editor's children in one ordered list of mixed kinds (nested editors, option values and
 * rows) and its helper editors in a map by string key. The two-argument applyEnabled and
 * applyVisible walk a container's children and hand each nested AbstractItemEditor to its own
 * one-argument override.
 */
package app.swing.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The base of the editors: holds their nested editors, rows and option values, and the helper
 * editors registered by key.
 */
abstract class AbstractItemEditor implements ItemEditor, ItemContainer {
    /**
     * Raw and mixed, in insertion order, so readers sort children by instanceof tests.
     */
    private final List children;
    private final Map editors = new HashMap();

    AbstractItemEditor() {
        this(10);
    }

    AbstractItemEditor(int capacity) {
        // Math.max keeps a negative capacity from reaching ArrayList, which would throw
        // IllegalArgumentException.
        children = new ArrayList(Math.max(capacity, 0));
    }

    public int childCount() {
        return children.size();
    }

    public Iterator children() {
        return children.iterator();
    }

    void addItemEditor(ItemEditor editor) {
        children.add(editor);
    }

    void addOption(OptionValue value) {
        children.add(value);
    }

    void addRow(RowEditor row) {
        children.add(row);
    }

    /**
     * Empties the whole list, so nested editors and option values go as well as rows.
     */
    void clearRows() {
        children.clear();
    }

    void putEditor(String key, Object editor) {
        editors.put(key, editor);
    }

    Object getEditor(String key) {
        return editors.get(key);
    }

    abstract void applyEnabled(boolean enabled);

    abstract void applyVisible(boolean visible);

    /**
     * Enables or disables every property and nested editor below the container.
     */
    void applyEnabled(boolean enabled, ItemContainer container) {
        for (Iterator it = container.children(); it.hasNext(); ) {
            Object child = it.next();
            if (child instanceof PropertyItem) ((PropertyItem) child).setEnabled(enabled);
            // A nested AbstractItemEditor handles its own subtree; any other container is walked
            // here. A child that is both a PropertyItem and a container is set and then walked.
            if (child instanceof AbstractItemEditor) ((AbstractItemEditor) child).applyEnabled(enabled);
            else if (child instanceof ItemContainer) applyEnabled(enabled, (ItemContainer) child);
        }
    }

    /**
     * Shows or hides the container's component and those of its nested editors.
     */
    void applyVisible(boolean visible, ItemContainer container) {
        // The container's own component goes first; an editor without a component is skipped.
        if (container instanceof ItemEditor) {
            JComponent component = ((ItemEditor) container).getComponent();
            if (component != null) component.setVisible(visible);
        }
        for (Iterator it = container.children(); it.hasNext(); ) {
            Object child = it.next();
            // Only AbstractItemEditor children are reached; other containers below are not walked.
            if (child instanceof AbstractItemEditor) ((AbstractItemEditor) child).applyVisible(visible);
        }
    }
}
