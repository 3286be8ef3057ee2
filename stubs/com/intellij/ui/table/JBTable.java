// Stand-in for the host's table: a JTable that can paint every other row in a lighter shade.
package com.intellij.ui.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JBTable extends JTable {
    private boolean myStriped;

    public void setStriped(boolean striped) {
        myStriped = striped;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
            Color background = getBackground();
            component.setBackground(myStriped && row % 2 == 1 ? shade(background) : background);
        }
        return component;
    }

    private static Color shade(Color color) {
        return new Color(Math.max(color.getRed() - 12, 0), Math.max(color.getGreen() - 12, 0), Math.max(color.getBlue() - 8, 0));
    }
}
