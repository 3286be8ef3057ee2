/*
 * Paints value column cells using one shared label, one shared check box and one shared color
 * icon, so each call resets the text, icon, background and enabled state it uses. Cells holding
 * something other than an OptionValue paint blank, and unselected RowEditor rows take the section
 * background. Kinds come from put and are dropped by refresh.
 */
package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The value column: check boxes for booleans, swatches for colors, the panel's font name renderer
 * for font names, and text for the rest. The kind of each item is put by the panel.
 */
class ValueRenderer extends DefaultTableCellRenderer {
    private final Color sectionBackground;
    private final Map kinds = new HashMap();
    private final JCheckBox checkBox = new JCheckBox();
    private final ColorIcon colorIcon = new ColorIcon(null);

    ValueRenderer(Color sectionBackground) {
        this.sectionBackground = sectionBackground;
        checkBox.setBorderPainted(false);
        // Opaque, so the background set for each cell shows selection.
        checkBox.setOpaque(true);
    }

    void put(OptionItem item, Object kind) {
        kinds.put(item, kind);
    }

    void refresh() {
        kinds.clear();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (!(value instanceof OptionValue)) {
            // Passing empty text clears the text left by the previous cell.
            super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            setIcon(null);
            if (value instanceof RowEditor && !isSelected) setBackground(sectionBackground);
            return this;
        }

        OptionValue option = (OptionValue) value;
        Object kind = kinds.get(option.getItem());
        Object state = option.getValue();

        if (EditorKeys.BOOLEAN.equals(kind)) {
            checkBox.setSelected(Boolean.TRUE.equals(state));
            checkBox.setEnabled(option.isEnabled());
            // The check box bypasses the superclass, so selection colors are set here by hand.
            checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return checkBox;
        }

        // The cell is handed to the panel's font-name editor only when that editor is also a
        // renderer. Otherwise it falls through to plain text.
        if (EditorKeys.FONT_NAME.equals(kind) && table.getModel() instanceof ItemTableModel) {
            Object renderer = ((ItemTableModel) table.getModel()).getPanel().getEditor(EditorKeys.FONT_NAME);
            if (renderer instanceof TableCellRenderer) {
                return ((TableCellRenderer) renderer).getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
            }
        }

        super.getTableCellRendererComponent(table, state, isSelected, hasFocus, row, column);
        if (EditorKeys.COLOR.equals(kind)) {
            colorIcon.setColor((Color) state);
            setIcon(colorIcon);
            setText(colorIcon.toString());
        } else {
            // Clears a swatch left over from an earlier color cell.
            setIcon(null);
        }
        // This is set on every call because the label is shared among cells.
        setEnabled(option.isEnabled());
        return this;
    }
}
