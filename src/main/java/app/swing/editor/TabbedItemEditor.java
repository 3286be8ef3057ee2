/*
 * Builds the editing component for an options model. The constructor first stores the model's name
 * under ItemRow.NAME in every row, then buildComponent creates one item editor per row through the
 * factory and registers each with addItemEditor. A model with a single unnamed row shows that
 * row's editor directly; otherwise each editor becomes a tab titled by TabTitles. The result
 * carries this editor as a client property.
 */
package app.swing.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

class TabbedItemEditor extends AbstractItemEditor {


    private JComponent editorComponent;

    TabbedItemEditor(Options model, EditorFactory factory) {
        super(model.rowCount());

        int rowCount = model.rowCount();
        String modelName = model.getName();

        for (int i = 0; i < rowCount; i += 1) {
            model.row(i).put(ItemRow.NAME, modelName);
        }

        editorComponent = buildComponent(model, factory);
        editorComponent.putClientProperty("DefaultEditor.editor", this);
    }

    public JComponent getComponent() {
        return editorComponent;
    }

    void applyEnabled(boolean enabled) {
        applyEnabled(enabled, this);
    }

    void applyVisible(boolean visible) {
        applyVisible(visible, this);
    }

    private JComponent buildComponent(Options model, EditorFactory base) {
        String name;

        int count = model.rowCount();
        // The while works as a single check. It runs at most once, leaving via break when the lone
        // row has a name or via return once the plain editor is built; any other row count skips
        // straight to the tabbed pane.
        while (count == 1) {
            ItemRow row = model.row(0);
            name = row.getName();
            if (name.length() > 0) break;

            ItemEditor editor = base.create(row);
            addItemEditor(editor);
            JComponent result = editor.getComponent();
            Dimension pref = result.getPreferredSize();
            // Widens only, never narrows: a preferred width of 120 with minWidth 200 becomes 200,
            // and the height stays unchanged.
            if (pref.width < model.minWidth) {
                pref.width = model.minWidth;
                result.setPreferredSize(pref);
            }

            result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            return result;
        }

        ButtonFactory buttons = base.getButtonFactory();

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        for (int i = 0; i < count; i += 1) {
            ItemRow row = model.row(i);
            ItemEditor editor = base.create(row);
            addItemEditor(editor);
            JComponent component = editor.getComponent();
            Dimension pref = component.getPreferredSize();
            if (pref.width < model.minWidth) {
                pref.width = model.minWidth;
                component.setPreferredSize(pref);
            }

            tabbedPane.add(TabTitles.titleFor(row, buttons), component);
            if (OptionItem.FLAG != 0) {
                break;
            }
        }

        return tabbedPane;
    }
}
