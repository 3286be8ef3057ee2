/*
 * Renders the icon column with no text: section rows get the dot icon and a fixed background,
 * options holding a Color get a swatch, and every other cell gets the blank icon.
 */
package app.swing.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The icon column: a dot on section rows, a swatch for color values, else a blank icon.
 */
class ColorIconRenderer extends DefaultTableCellRenderer {
    private final Color sectionBackground;
    /**
     * One swatch serves every cell; its color is set just before the cell is painted.
     */
    private final ColorIcon colorIcon = new ColorIcon(null);

    ColorIconRenderer(Color sectionBackground) {
        this.sectionBackground = sectionBackground;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // A null value leaves the cell without text, and false for hasFocus draws no focus border.
        super.getTableCellRendererComponent(table, null, isSelected, false, row, column);
        if (value instanceof RowEditor) {
            setIcon(TableEditorPanel.getDefaultIcon());
            setBackground(sectionBackground);
        } else if (value instanceof OptionValue && ((OptionValue) value).getValue() instanceof Color) {
            colorIcon.setColor((Color) ((OptionValue) value).getValue());
            setIcon(colorIcon);
        } else {
            setIcon(TableEditorPanel.getBlankIcon());
        }
        return this;
    }
}
