package app.io;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import app.editor.RenderContext;

/**
 * The size of an exported image: which region is exported (the whole graph or the visible part of
 * the view), the margin around it, and the canvas size (the region times the scaling factor, or a
 * custom width or height that keeps the proportions).
 */
public class ViewSizing {
  /** Size modes; their values are the indices of the size choice. */
  public static final int ORIGINAL = 0;
  public static final int CUSTOM_WIDTH = 1;
  public static final int CUSTOM_HEIGHT = 2;

  /** Clip regions; their values are the indices of the clip choice. */
  public static final int CLIP_GRAPH = 0;
  public static final int CLIP_VIEW = 1;

  private int sizeMode = ORIGINAL;
  private int customWidth = 500;
  private int customHeight = 500;
  private int margin = 15;
  private double scalingFactor = 1.0;
  private int clipRegion = CLIP_GRAPH;
  private Dimension canvasSize;
  private RenderContext view;

  public int getSizeMode() {
    return sizeMode;
  }

  public void setSizeMode(int mode) {
    this.sizeMode = mode;
  }

  public int getCustomWidth() {
    return customWidth;
  }

  public void setCustomWidth(int w) {
    this.customWidth = w;
  }

  public int getCustomHeight() {
    return customHeight;
  }

  public void setCustomHeight(int h) {
    this.customHeight = h;
  }

  public int getMargin() {
    return margin;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public double getScalingFactor() {
    return scalingFactor;
  }

  public void setScalingFactor(double f) {
    this.scalingFactor = f;
  }

  public int getClipRegion() {
    return clipRegion;
  }

  public void setClipMode(int region) {
    this.clipRegion = region;
  }

  /** Records the current size of the canvas; used when there is no region to fit. */
  public void setCanvasSize(Dimension size) {
    this.canvasSize = size;
  }

  /** Sets the view whose visible area {@link #CLIP_VIEW} exports. */
  public void setCanvas(RenderContext view) {
    this.view = view;
  }

  /** Sets the canvas size and viewport of the canvas from the sizing settings. */
  public void fitCanvas(RenderContext canvas) {
    // CLIP_VIEW falls back to the graph bounds when no view is set.
    Rectangle2D region = clipRegion == CLIP_VIEW && view != null
      ? view.getVisibleRect() : canvas.getGraphBounds();
    if (region == null || region.isEmpty()) {
      Dimension d = canvasSize != null ? canvasSize : new Dimension(1, 1);
      // The canvas size is divided by the scaling factor so that ORIGINAL mode maps back to it.
      // For example, 800x600 at factor 2 gives a 400x300 region before margins.
      region = new Rectangle2D.Double(0, 0, d.width / scalingFactor, d.height / scalingFactor);
    }
    // The margin is in graph units on every side, and it is scaled with the zoom: a width of 100
    // with margin 15 gives 130.
    Rectangle2D.Double world = new Rectangle2D.Double(region.getX() - margin,
      region.getY() - margin, region.getWidth() + 2 * margin, region.getHeight() + 2 * margin);
    double zoom;
    switch (sizeMode) {
      case CUSTOM_WIDTH:
        // A custom width fixes the width and keeps the proportions. For example, a 130x80 world at
        // width 500 gives a zoom of about 3.85 and a height of 308.
        zoom = customWidth / world.width;
        break;
      case CUSTOM_HEIGHT:
        zoom = customHeight / world.height;
        break;
      default:
        // Any unknown size mode uses the scaling factor.
        zoom = scalingFactor;
    }
    // Rounding up makes the canvas cover the whole world; the size is at least 1 pixel.
    Dimension size = new Dimension(Math.max(1, (int) Math.ceil(world.width * zoom)),
      Math.max(1, (int) Math.ceil(world.height * zoom)));
    canvas.setViewport(world, size);
  }
}
