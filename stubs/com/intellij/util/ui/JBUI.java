// Stand-in for the host IDE API: sizes and borders (no screen scaling: one unit is one pixel).
package com.intellij.util.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {
    private JBUI() {
    }

    public static int scale(int value) {
        return value;
    }

    /** A square of the given side. */
    public static Dimension size(int side) {
        return new Dimension(side, side);
    }

    public static final class Borders {
        private Borders() {
        }

        /** Vertical and horizontal gaps. */
        public static Border empty(int topAndBottom, int leftAndRight) {
            return empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
        }

        public static Border empty(int top, int left, int bottom, int right) {
            return BorderFactory.createEmptyBorder(top, left, bottom, right);
        }
    }
}
