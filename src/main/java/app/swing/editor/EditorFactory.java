package app.swing.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the TableEditorPanel of each section for TabbedItemEditor, and the buttons and tab titles,
 * whose texts come from the options' resources when they hold them.
 */
class EditorFactory {
    private final Options options;
    private final EditorKeys keys;
    /**
     * Every panel create has made, in order; getPanels hands out this list itself.
     */
    private final List panels = new ArrayList();
    /**
     * Button and tab texts go through text, so a name comes back unchanged when the options hold
     * no resources.
     */
    private final ButtonFactory buttons = new AbstractButtonFactory() {
        public String getButtonText(String name) {
            return text(name);
        }
    };

    EditorFactory(Options options, EditorKeys keys) {
        this.options = options;
        this.keys = keys;
    }

    ItemEditor create(ItemRow row) {
        // Each row gets its own one-section model, so the panel sees that row's items and the
        // model's attributes, resources and minWidth.
        TableEditorPanel panel = new TableEditorPanel(options.section(row), keys);
        panels.add(panel);
        return panel;
    }

    ButtonFactory getButtonFactory() {
        return buttons;
    }

    /**
     * The panels made so far.
     */
    List getPanels() {
        return panels;
    }

    /**
     * The resource text for the name, else the name itself.
     */
    private String text(String name) {
        return options.getResources() != null ? options.getResources().getString(name) : name;
    }
}
