package app.swing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a TableEditorPanel: a title row per section (a RowEditor), then its option values.
 * Columns: 0 icon, 1 name, 2 value; every cell holds the row's entry.
 */
class ItemTableModel extends AbstractTableModel implements PropertyChangeListener {
    private static final String[] COLUMNS = {"", "Name", "Value"};

    private final TableEditorPanel panel;
    private final List entries = new ArrayList();

    ItemTableModel(TableEditorPanel panel) {
        this.panel = panel;
        // Rows are built once here; later changes to the panel's children show only after
        // fireTableDataChanged.
        collect();
    }

    TableEditorPanel getPanel() {
        return panel;
    }

    /**
     * The RowEditor or OptionValue shown in the row.
     */
    Object entryAt(int row) {
        // A row out of range, such as -1 for no selection, gives null instead of throwing.
        return row >= 0 && row < entries.size() ? entries.get(row) : null;
    }

    public int getRowCount() {
        return entries.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Object getValueAt(int row, int column) {
        // Every column returns the same entry; the renderers choose what to show per column.
        return entryAt(row);
    }

    public boolean isCellEditable(int row, int column) {
        Object entry = entryAt(row);
        // Only the value column of an enabled option row is editable; title rows never are.
        return column == 2 && entry instanceof OptionValue && ((OptionValue) entry).isEnabled();
    }

    public void setValueAt(Object value, int row, int column) {
        Object entry = entryAt(row);
        if (column == 2 && entry instanceof OptionValue) ((OptionValue) entry).setValue(value);
    }

    /**
     * Rebuilds the rows from the panel's children before telling the table.
     */
    public void fireTableDataChanged() {
        // Rebuilding first makes the table read the new row count when it is told.
        collect();
        super.fireTableDataChanged();
    }

    /**
     * A value or its enabled state changed: its row is painted again.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Finds the row of the OptionValue that fired; an event from an entry no longer listed is
        // ignored.
        int row = entries.indexOf(event.getSource());
        if (row >= 0) fireTableRowsUpdated(row, row);
    }

    private void collect() {
        // Listeners from the previous build are removed first, so a rebuild does not register this
        // model twice on one value.
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            Object entry = it.next();
            if (entry instanceof OptionValue) ((OptionValue) entry).removeListener(null, this);
        }
        entries.clear();
        add(panel);
    }

    private void add(ItemContainer container) {
        for (Iterator it = container.children(); it.hasNext(); ) {
            Object child = it.next();
            if (child instanceof OptionValue) {
                // The model listens to every property of the value, so both value and enabled
                // changes repaint the row.
                entries.add(child);
                ((OptionValue) child).addListener(null, this);
            } else if (child instanceof RowEditor) {
                // A section's title row comes before its values, which the recursive call adds.
                entries.add(child);
                add((RowEditor) child);
            }
        }
    }
}
