package app.editor;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import app.graph.SceneContext;

/**
 * A context that a layout graph is rendered in: a view on screen or an off-screen canvas.
 */
public interface RenderContext extends SceneContext {
	/** Returns the size of the canvas in pixels. */
	Dimension getCanvasSize();

	/** Returns the live, mutable rendering hints of this context. */
	RenderingHints getRenderingHints();

	void setSelectionVisible(boolean visible);

	AffineTransform getTransform();

	void setTransform(AffineTransform transform);
}
