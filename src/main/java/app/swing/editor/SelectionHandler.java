package app.swing.editor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the help of the selected row in the panel's help pane: the item's TITLE attribute, else
 * its label, or the section's title.
 */
class SelectionHandler implements ListSelectionListener {
    private final TableEditorPanel panel;

    SelectionHandler(TableEditorPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Skips the events fired while the selection is still moving; the help updates once it
        // settles.
        if (event.getValueIsAdjusting()) return;
        TableEditorPanel.setHelpTextFor(panel, helpText(panel));
    }

    /**
     * The help text of the panel's selected row, or null when none is selected.
     */
    static String helpText(TableEditorPanel panel) {
        // -1 when nothing is selected; entryAt turns that into null, and null is returned.
        int row = TableEditorPanel.getTable(panel).getSelectedRow();
        Object entry = TableEditorPanel.getTableModel(panel).entryAt(row);
        // A null button factory gives the section's name as it stands.
        if (entry instanceof RowEditor) return TabTitles.titleFor(((RowEditor) entry).getRow(), null);
        if (!(entry instanceof OptionValue)) return null;

        OptionItem item = ((OptionValue) entry).getItem();
        Object title = item.get(TableEditorPanel.getTitleKey());
        // A TITLE that is not a String falls back to the label.
        return title instanceof String ? (String) title : TableEditorPanel.labelFor(item);
    }
}
