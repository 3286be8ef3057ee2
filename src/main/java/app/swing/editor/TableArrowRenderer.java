package app.swing.editor;

import java.awt.Graphics;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The table cell of a CompositeCellRenderer, which paints the arrow over it.
 */
class TableArrowRenderer extends DefaultTableCellRenderer {
    private final CompositeCellRenderer owner;

    TableArrowRenderer(CompositeCellRenderer owner) {
        this.owner = owner;
    }

    public void paintComponent(Graphics g) {
        // The arrow is drawn after the default cell painting, so it stays over the text and
        // background.
        super.paintComponent(g);
        owner.paintArrow(this, g);
    }
}
