package app.swing.editor;

import java.util.Iterator;

/**
 * Something that holds editors, rows or option values, walked by the editors' traversals.
 */
interface ItemContainer {
    int childCount();

    /**
     * ItemTableModel recurses into children that are themselves containers.
     */
    Iterator children();
}
