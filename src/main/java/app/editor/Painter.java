package app.editor;

import java.awt.Graphics2D;

/**
 * Paints a layer of a render context (its background, for instance) before the graph is drawn.
 * The graphics are in the context's device space.
 */
public interface Painter {
    /**
     * Runs before the graph is drawn, so what it paints ends up underneath.
     */
    void paint(Graphics2D g);
}
