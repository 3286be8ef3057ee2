package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Colors, icons and fonts of the editors, read from the look and feel's defaults.
 */
final class ColorStyles {
    private ColorStyles() {
    }

    /**
     * The color the look and feel defines under the key, else the fallback.
     */
    static Color get(String key, Color fallback) {
        // UIManager gives null for a missing key or a non-color value, so the fallback covers
        // both.
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }

    /**
     * An empty 16 by 16 icon.
     */
    static Icon blankIcon() {
        return new DotIcon(false);
    }

    /**
     * A 16 by 16 icon with a dot, shown beside section rows.
     */
    static Icon defaultIcon() {
        return new DotIcon(true);
    }

    /**
     * Gives the component the new font, or the given font when the new value is no font.
     */
    static void applyFont(JTextComponent component, Object value, Font font) {
        component.setFont(value instanceof Font ? (Font) value : font);
    }

    private static final class DotIcon implements Icon {
        private final boolean dot;

        DotIcon(boolean dot) {
            this.dot = dot;
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (!dot) return;
            Color old = g.getColor();
            // Follows the component's foreground; without a component, black.
            g.setColor(c != null ? c.getForeground() : Color.black);
            // A 6 pixel dot at offset 5 leaves 5 pixels on each side of the 16 pixel icon.
            g.fillOval(x + 5, y + 5, 6, 6);
            g.setColor(old);
        }
    }
}
