package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small swatch of a color with a dark frame; a null color shows the frame alone.
 */
class ColorIcon implements Icon {
    private Color color;

    ColorIcon(Color color) {
        this.color = color;
    }

    void setColor(Color color) {
        this.color = color;
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 12;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        if (color != null) {
            g.setColor(color);
            // drawRect covers one pixel more than its size, so both use size - 1 to span exactly
            // 16 by 12.
            g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }
        g.setColor(Color.darkGray);
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        g.setColor(old);
    }

    /**
     * The color as "#RRGGBB", or an empty string for no color.
     */
    public String toString() {
        if (color == null) return "";
        // The mask drops alpha; e.g. Color(255, 128, 0) gives "#FF8000".
        return String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }
}
