package app.swing.editor;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Paints over a cell after the cell's own painting, as CompositeCellRenderer.paintArrow does.
 */
interface PaintingCellRenderer {
    /**
     * context is the component that painted the cell; TableArrowRenderer passes itself.
     */
    void paintArrow(JComponent context, Graphics g);
}
