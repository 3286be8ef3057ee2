package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import app.editor.ArrowPainter;
import app.editor.Strokes;

/**
 * Renders arrow painters as list and table cells.
 **/
public class CompositeCellRenderer implements ListCellRenderer, TableCellRenderer {

    /**
     * One instance serves both lists and tables. arrowPainter holds the value of the last cell
     * configured, which paintArrow reads while that cell is painted.
     */
    private final DefaultListCellRenderer listRenderer;
    private final DefaultTableCellRenderer tableRenderer;
    private ArrowPainter arrowPainter = null;

    public CompositeCellRenderer() {
        listRenderer = new ListArrowRenderer(this);
        tableRenderer = new TableArrowRenderer(this);
    }

    /**
     * This is the only method defined by <code>ListCellRenderer</code>.  We just
     * reconfigure the Jlabel each time we're called.
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) // the list and the cell have the focus
    {
        JLabel result = (JLabel) listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Each cell asks for a fixed 30 by 20 size.
        result.setPreferredSize(new Dimension(30, 20));
        // The text is cleared so only the drawn arrow shows.
        result.setText("");

        if (value instanceof ArrowPainter) {
            arrowPainter = (ArrowPainter) value;
            if (OptionItem.FLAG == 0) return result;
        }

        // Values that are not ArrowPainters clear the painter, so the cell paints empty.
        arrowPainter = null;
        return result;
    }

    /**
     * Clears the label's text and remembers the value as the arrow
     * painter to draw, if it is one.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, // value to display
                                                   boolean isSelected, // is the cell selected
                                                   boolean cellHasFocus, // the table and the cell have the focus
                                                   int row, int column) {
        JLabel result = (JLabel) tableRenderer.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);
        result.setPreferredSize(new Dimension(30, 20));
        result.setText("");

        if (value instanceof ArrowPainter) {
            arrowPainter = (ArrowPainter) value;
            if (OptionItem.FLAG == 0) return result;
        }

        arrowPainter = null;
        return result;
    }

    /**
     * Draws the current arrow painter across the given component.
     **/
    void paintArrow(JComponent context, Graphics g) {
        // Does nothing without a painter; color, stroke and antialiasing are restored afterwards
        // so later painting is unaffected.
        Graphics2D g2D = (Graphics2D) g;
        Dimension size = context.getSize();

        if (arrowPainter == null) return;

        Color color = g2D.getColor();
        Stroke stroke = g2D.getStroke();
        Object hints = g2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        try {
            g2D.setColor(context.getForeground());
            g2D.setStroke(Strokes.ARROW);

            Insets insets = context.getInsets();
            if (insets == null) insets = new Insets(0, 0, 0, 0);

            // This is the middle of the area inside the insets; height 20 with top and bottom
            // insets of 2 gives y = 2 + 8 = 10.
            int y = insets.top +
                    (int) ((size.getHeight() - insets.top - insets.bottom) / 2);

            // The shaft runs from 5 pixels inside the left edge up to the gap before the head. For
            // example, width 30 with no insets, gap 2 and length 6 draw from 5 to 17.
            g2D.drawLine(insets.left + 5, y,
                    (int) (size.getWidth() - 5 -
                            arrowPainter.getGap() - arrowPainter.getLength()) -
                            insets.right, y);

            // The head starts length pixels before the 5-pixel right margin; in the same example
            // that is x = 19.
            AffineTransform at = AffineTransform.getTranslateInstance(
                    size.getWidth() - 5 - arrowPainter.getLength() -
                            insets.right, y);

            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            arrowPainter.draw(g2D, at);

            // draw a vertical end line when the head has a length
            if (arrowPainter.getLength() > 0) {
                g2D.drawLine((int) size.getWidth() - 5 - insets.right,
                        insets.top + 1,
                        (int) (size.getWidth() - 5) - insets.right,
                        (int) (size.getHeight() - insets.bottom - 1));
            }
        } finally {
            // restore everything
            g2D.setColor(color);
            g2D.setStroke(stroke);
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    hints);
        }
    }
}
