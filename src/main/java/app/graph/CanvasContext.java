package app.graph;

import java.awt.Dimension;

import app.editor.RenderContext;

/**
 * A render context that paints to a canvas on screen.
 */
public interface CanvasContext extends RenderContext {
    /** Paints pending changes. */
    void flush();

    /** Returns the size of the canvas, the same as {@link #getCanvasSize()}. */
    Dimension getSize();
}
