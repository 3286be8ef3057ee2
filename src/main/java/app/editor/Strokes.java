package app.editor;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes shared by the painters.
 */
public final class Strokes {
    /** The line of an arrow. */
    public static final Stroke ARROW = new BasicStroke(1f);

    /**
     * Private, so the class only holds shared constants and has no instances.
     */
    private Strokes() {
    }
}
