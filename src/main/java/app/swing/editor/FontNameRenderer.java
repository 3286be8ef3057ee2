/*
 * Renders cells as a read-only text field with a one-pixel empty border and the table's font,
 * registering a listener on the table's "font" property; every render call reconfigures and
 * returns this one component.
 */
package app.swing.editor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Shows font name values in the table's font, which it follows through a FontChangeListener.
 */
class FontNameRenderer extends JTextField implements TableCellRenderer {
    FontNameRenderer(JTable table) {
        setEditable(false);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        setFont(table.getFont());
        table.addPropertyChangeListener("font", new FontChangeListener(this, table.getFont()));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // An OptionValue entry is unwrapped to its value and greyed out while disabled; any other
        // value is shown as is and stays enabled, null as empty text.
        Object name = value instanceof OptionValue ? ((OptionValue) value).getValue() : value;
        setText(name == null ? "" : name.toString());
        setEnabled(!(value instanceof OptionValue) || ((OptionValue) value).isEnabled());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
