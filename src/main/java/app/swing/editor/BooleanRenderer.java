/*
 * Renders the name column. The text is chosen by the cell value's type and handed to the
 * superclass, which sets up the label from the table; enabled state, bold font and section
 * background are applied after that call, because it sets the font and colors itself.
 */
package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The name column: section titles in bold, item labels, and with the boolean style on, the state
 * of a boolean item after its label, e.g. "Antialiasing (on)".
 */
class BooleanRenderer extends DefaultTableCellRenderer {
    /**
     * Index 0 is shown for true and index 1 for false; setBooleanStyle can swap the array.
     */
    private String[] labels;
    private final boolean showBoolean;

    BooleanRenderer(String[] labels, boolean showBoolean) {
        this.labels = labels;
        this.showBoolean = showBoolean;
    }

    void setBooleanStyle(String[] labels) {
        this.labels = labels;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        String text = "";
        boolean enabled = true;
        if (value instanceof RowEditor) {
            text = TabTitles.titleFor(((RowEditor) value).getRow(), null);
        } else if (value instanceof OptionValue) {
            OptionValue option = (OptionValue) value;
            Object state = option.getValue();
            text = TableEditorPanel.labelFor(option.getItem());
            // Needs at least two labels: with {"on", "off"} and a FALSE value, "Antialiasing"
            // becomes "Antialiasing (off)".
            if (showBoolean && state instanceof Boolean && labels != null && labels.length > 1) {
                text += " (" + labels[Boolean.TRUE.equals(state) ? 0 : 1] + ")";
            }
            enabled = option.isEnabled();
        }
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        // Set on every cell, since one renderer paints them all; rows that are not options stay
        // enabled.
        setEnabled(enabled);
        if (value instanceof RowEditor) {
            setFont(table.getFont().deriveFont(Font.BOLD));
            Color grid = table.getGridColor();
            // A selected section row keeps the selection background.
            if (!isSelected && grid != null) setBackground(grid);
        }
        return this;
    }
}
