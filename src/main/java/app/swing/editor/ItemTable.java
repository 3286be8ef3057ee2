package app.swing.editor;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The table of a TableEditorPanel: one row selected at a time, edits committed when it loses focus.
 */
class ItemTable extends JTable {
    ItemTable(ItemTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows are at least 20 pixels tall, taller if the look and feel asks for more.
        setRowHeight(Math.max(getRowHeight(), 20));
        // Column order stays fixed because the model reads columns by index, 2 being the value.
        getTableHeader().setReorderingAllowed(false);
        // Swing's key for ending the cell edit when the table loses focus, so a typed value
        // reaches setValueAt.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
