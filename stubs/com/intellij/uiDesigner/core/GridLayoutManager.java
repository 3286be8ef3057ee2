// Stand-in for the form layout manager: a grid of cells laid out through the JDK's GridBagLayout.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A grid of {@code rows} x {@code columns} cells with a margin around it and gaps between cells
 * (a negative gap means the default of 5 pixels). Cells whose size policy can grow take the extra
 * space.
 */
public final class GridLayoutManager extends GridBagLayout {
    private static final int DEFAULT_GAP = 5;

    private final int myRowCount;
    private final int myColumnCount;
    private final Insets myMargin;
    private final int myHGap;
    private final int myVGap;

    public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
        myRowCount = rowCount;
        myColumnCount = columnCount;
        myMargin = margin;
        myHGap = hGap < 0 ? DEFAULT_GAP : hGap;
        myVGap = vGap < 0 ? DEFAULT_GAP : vGap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (!(constraints instanceof GridConstraints c)) {
            throw new IllegalArgumentException("GridConstraints expected: " + constraints);
        }
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = c.myColumn;
        g.gridy = c.myRow;
        g.gridwidth = c.myColSpan;
        g.gridheight = c.myRowSpan;
        g.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 1 : 0;
        g.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_CAN_GROW) != 0 ? 1 : 0;
        // Only FILL_BOTH and ANCHOR_WEST are mapped; other fills and anchors, which the real
        // layout honours, become none and center.
        g.fill = c.myFill == GridConstraints.FILL_BOTH ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
        g.anchor = c.myAnchor == GridConstraints.ANCHOR_WEST ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
        // The margin goes on the outer side of the edge cells, the gaps between neighbouring cells.
        g.insets = new Insets(c.myRow == 0 ? myMargin.top : myVGap,
                                                    (c.myColumn == 0 ? myMargin.left : myHGap),
                                                    c.myRow + c.myRowSpan >= myRowCount ? myMargin.bottom : 0,
                                                    c.myColumn + c.myColSpan >= myColumnCount ? myMargin.right : 0);
        if (c.myPreferredSize != null) {
            comp.setPreferredSize(c.myPreferredSize);
        }
        super.addLayoutComponent(comp, g);
    }
}
