// Stand-in for the host's table speed search: typing in a table selects the first matching row.
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Collects the characters typed in the table (Escape or a pause of a second starts afresh) and
 * selects the first row with a cell that matches them.
 */
public final class TableSpeedSearch {
    private final JTable myTable;
    private final StringBuilder myPattern = new StringBuilder();
    private long myLastTyped;
    private SpeedSearchComparator myComparator = new SpeedSearchComparator(false);

    private TableSpeedSearch(JTable table) {
        myTable = table;
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                long now = e.getWhen();
                if (c == KeyEvent.VK_ESCAPE || now - myLastTyped > 1000) myPattern.setLength(0);
                myLastTyped = now;
                if (c == KeyEvent.VK_ESCAPE || Character.isISOControl(c)) return;
                // No popup shows the pattern and arrows do not jump between matches, unlike the
                // host's speed search.
                myPattern.append(c);
                selectFirstMatch();
                e.consume();
            }
        });
    }

    public static TableSpeedSearch installOn(JTable table) {
        return new TableSpeedSearch(table);
    }

    public void setComparator(SpeedSearchComparator comparator) {
        myComparator = comparator;
    }

    private void selectFirstMatch() {
        for (int row = 0; row < myTable.getRowCount(); row++) {
            for (int column = 0; column < myTable.getColumnCount(); column++) {
                Object value = myTable.getValueAt(row, column);
                if (value != null && myComparator.matches(myPattern.toString(), value.toString())) {
                    myTable.setRowSelectionInterval(row, row);
                    myTable.scrollRectToVisible(myTable.getCellRect(row, column, true));
                    return;
                }
            }
        }
    }
}
