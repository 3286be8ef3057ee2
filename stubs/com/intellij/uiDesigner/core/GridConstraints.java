// Stand-in for the form layout's cell constraints: the cell, span, anchor, fill and size policies.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

/**
 * Where a component sits in a {@link GridLayoutManager} and how it takes up its cell.
 */
public final class GridConstraints {
    public static final int ANCHOR_CENTER = 0;
    public static final int ANCHOR_WEST = 8;

    public static final int FILL_NONE = 0;
    public static final int FILL_BOTH = 3;

    public static final int SIZEPOLICY_FIXED = 0;
    public static final int SIZEPOLICY_CAN_SHRINK = 1;
    public static final int SIZEPOLICY_CAN_GROW = 2;

    final int myRow;
    final int myColumn;
    final int myRowSpan;
    final int myColSpan;
    final int myAnchor;
    final int myFill;
    final int myHSizePolicy;
    final int myVSizePolicy;
    final Dimension myPreferredSize;

    /**
     * Unlike the real class, this one drops minimumSize, maximumSize, indent and useParentLayout.
     */
    public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy, int vSizePolicy,
                                                 Dimension minimumSize, Dimension preferredSize, Dimension maximumSize, int indent, boolean useParentLayout) {
        myRow = row;
        myColumn = column;
        myRowSpan = rowSpan;
        myColSpan = colSpan;
        myAnchor = anchor;
        myFill = fill;
        myHSizePolicy = hSizePolicy;
        myVSizePolicy = vSizePolicy;
        myPreferredSize = preferredSize;
    }
}
