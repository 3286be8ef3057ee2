package app.swing.editor;

import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;

/**
 * A list cell renderer that lets its owner paint over the default cell.
 **/
class OutlineCellRenderer extends DefaultListCellRenderer {

    private final PaintingCellRenderer owner;

    OutlineCellRenderer(PaintingCellRenderer owner) {
        this.owner = owner;
    }

    public void paintComponent(Graphics g) {
        // The owner paints after the default cell, so the arrow lands on top of its background.
        super.paintComponent(g);
        owner.paintArrow(this, g);
    }
}
