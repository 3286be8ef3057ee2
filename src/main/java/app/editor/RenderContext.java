package app.editor;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import app.graph.SceneContext;

/**
 * A context that a layout graph is rendered in: a view on screen or an off-screen canvas.
 */
public interface RenderContext extends SceneContext {
	/** Returns the size of the canvas in pixels. */
	Dimension getCanvasSize();

	/** Returns the live, mutable rendering hints of this context. */
	RenderingHints getRenderingHints();

	/**
	 * Turns the drawing of selection marks in this context on or off.
	 */
	void setSelectionVisible(boolean visible);

	AffineTransform getTransform();

	/**
	 * Replaces the transform that getTransform returns.
	 */
	void setTransform(AffineTransform transform);

	/** Returns the bounds of the graph drawn in this context, in world coordinates. */
	Rectangle2D getGraphBounds();

	/** Returns the world area visible in this context. */
	Rectangle2D getVisibleRect();

	/** Makes this context show the world area scaled into a canvas of the given size. */
	void setViewport(Rectangle2D world, Dimension canvasSize);

	/** Returns the painter drawn below the graph: a {@link BackgroundPainter} or another one. */
	Painter getPainter();

	/** Makes the background painter this context's painter. */
	void setBackgroundPainter(BackgroundPainter painter);
}
