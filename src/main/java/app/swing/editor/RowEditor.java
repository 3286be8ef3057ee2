package app.swing.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The option values of one section, shown below the section's title row.
 */
class RowEditor implements ItemContainer {
    private final ItemRow row;
    /**
     * Values in the order added; they become table rows in that order.
     */
    private final List values = new ArrayList();

    RowEditor(ItemRow row) {
        this.row = row;
    }

    ItemRow getRow() {
        return row;
    }

    void addValue(OptionValue value) {
        values.add(value);
    }

    public int childCount() {
        return values.size();
    }

    public Iterator children() {
        // Only OptionValues are held, so ItemTableModel never recurses below a section.
        return values.iterator();
    }
}
