// Stand-in for the host IDE API: the host's icons, drawn as plain shapes.
package com.intellij.icons;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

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
}
