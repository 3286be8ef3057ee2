package app.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Fills the whole canvas of its render context with one colour. The colour replaces what is
 * there, alpha included, so a colour with alpha 0 gives a transparent background.
 */
public class BackgroundPainter implements Painter {
    private RenderContext context;
    private Color color = Color.WHITE;

    public BackgroundPainter(RenderContext context) {
        this.context = context;
    }

    public RenderContext getRenderContext() {
        return context;
    }

    public void setRenderContext(RenderContext context) {
        this.context = context;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void paint(Graphics2D g) {
        // With no context or a null colour nothing is painted.
        if (context == null || color == null) return;
        Dimension size = context.getCanvasSize();
        Composite composite = g.getComposite();
        Color old = g.getColor();

        // Src replaces the pixels, alpha included; SrcOver would blend, so a colour with alpha 0
        // would leave the canvas unchanged.
        g.setComposite(AlphaComposite.Src);
        g.setColor(color);
        g.fillRect(0, 0, size.width, size.height);
        // Composite and colour are restored, so later painters draw with the caller's settings.
        g.setComposite(composite);
        g.setColor(old);
    }
}
