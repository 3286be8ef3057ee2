// Stand-in for the host IDE API: the host's icons, drawn as plain shapes.
package com.intellij.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Every icon here is drawn in code as plain shapes, while the host loads its icons from image
 * files, so they look different.
 */
public final class AllIcons {
    private AllIcons() {
    }

    public static final class General {
        /** A gear: a ring with eight teeth. */
        public static final Icon Settings = new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(c != null ? c.getForeground() : java.awt.Color.DARK_GRAY);
                g2.translate(x + 8, y + 8);
                g2.setStroke(new BasicStroke(2));
                g2.drawOval(-4, -4, 8, 8);
                for (int i = 0; i < 8; i++) {
                    g2.fillRect(-1, -8, 2, 3);
                    g2.rotate(Math.PI / 4);
                }
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        };

        private General() {
        }
    }

    /** A 16x16 icon: a filled arrow pointing left or right, or two stacked pages. */
    private static final class Shape implements Icon {
        private final int myKind;
        private final Color myColor;

        Shape(int kind, Color color) {
            myKind = kind;
            myColor = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(myColor);
            g2.translate(x, y);
            if (myKind < 0) {
                g2.fillPolygon(new int[]{2, 8, 8, 14, 14, 8, 8}, new int[]{8, 2, 5, 5, 11, 11, 14}, 7);
            }
            else if (myKind > 0) {
                g2.fillPolygon(new int[]{14, 8, 8, 2, 2, 8, 8}, new int[]{8, 2, 5, 5, 11, 11, 14}, 7);
            }
            else {
                g2.drawRect(1, 1, 9, 11);
                g2.drawRect(5, 4, 9, 11);
            }
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }

    private static final Color ACTIVE = new Color(0x3574F0);
    private static final Color GRAYED = new Color(0xA8ADBD);

    public static final class Toolwindows {
        public static final Icon ToolWindowDuplicates = new Shape(0, new Color(0x6C707E));

        private Toolwindows() {
        }
    }

    public static final class Actions {
        public static final Icon Replace = new Shape(1, new Color(0x6C707E));

        private Actions() {
        }
    }

    public static final class Duplicates {
        public static final Icon SendToTheLeft = new Shape(-1, ACTIVE);
        public static final Icon SendToTheLeftGrayed = new Shape(-1, GRAYED);
        public static final Icon SendToTheRight = new Shape(1, ACTIVE);
        public static final Icon SendToTheRightGrayed = new Shape(1, GRAYED);

        private Duplicates() {
        }
    }
}
