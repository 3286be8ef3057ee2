/*
 * Exports the graph as an image through a javax.imageio ImageWriter passed to the constructor,
 * which each new ImageIoSettings receives. createParameters builds viewport, image and tiling
 * options, adding the transparent background choice only when supportsTransparency returns true.
 * runStage makes a canvas from the settings the graph's render context, fits it to the scene view,
 * copies antialiasing, selection, tiling and transparency into the settings and writes through the
 * inherited output path. The background is either a fully transparent painter or the view's own
 * BackgroundPainter lent to the canvas; afterwards the settings and the view's render context are
 * put back.
 */
package app.graph.format;

import java.awt.Color;

import javax.imageio.ImageWriter;

import app.editor.BackgroundPainter;
import app.editor.LayoutGraph;
import app.editor.Painter;
import app.editor.RenderContext;
import app.io.ImageIoSettings;
import app.io.ImageSettings;
import app.reflect.Graph;
import app.swing.editor.Options;

/**
 * Format that writes images using Java ImageIO.
 */
public class ImageIoOutputFormat extends AbstractImageFormat {
  private static final String FORMAT_ID = "IMAGEIO_OUTPUT";
  private static final String ANTIALIASING_KEY = "ANTIALIASING";
  private static final String TRANSPARENT_BACKGROUND_KEY = "TRANSPARENT_BACKGROUND";
  private static final String IMAGE_FORMAT_KEY = "IMAGE";
  /**
   * Fixed per instance; every ImageIoSettings made by createImageSettings receives this same
   * writer.
   */
  private final ImageWriter imageWriter;

  public ImageIoOutputFormat(ImageWriter imageWriter) {
    super(FORMAT_ID);
    this.imageWriter = imageWriter;
  }

  /**
   * Subclasses return true to offer the transparent background option; false keeps the option out
   * of the dialog and the background opaque in runStage.
   */
  protected boolean supportsTransparency() {
    return false;
  }

  protected Options createParameters() {
    Options options = new Options(FORMAT_ID);

    options.addSection(VIEWPORT_KEY);
    addSizeParameters(options);
    options.addSection(IMAGE_FORMAT_KEY);
    options.addBoolean(ANTIALIASING_KEY, true);

    // The option exists only when supported, which is why runStage checks supportsTransparency
    // before reading it.
    if(supportsTransparency()) {
      options.addBoolean(TRANSPARENT_BACKGROUND_KEY, false);
    }

    addSelectionParameter(options);
    options.addSection(TILING_KEY);
    addTilingParameters(options);
    return options;
  }

  protected ImageSettings createImageSettings() {
    return new ImageIoSettings(imageWriter);
  }

  protected void runStage() {
    int originalCounter = AbstractGraphFormat.flowCounter;
    ImageIoSettings settings = (ImageIoSettings) getFormatSettings();
    LayoutGraph graph = getStageContext();

    // Create the render context for the given settings
    RenderContext canvas = settings.createRenderContext(graph);
    RenderContext view = getSceneContextOrNull();

    graph.setRenderContext(canvas);
    setupCanvas(canvas, view);
    canvas.setTransform(view.getTransform());

    // Update the render settings
    Options params = getSettings();

    settings.setAntialiasing(params.getBoolean(ANTIALIASING_KEY));
    applySelectionPainting();
    applyTiling();

    // The && order matters: getBoolean is reached only when createParameters actually created the
    // option.
    final boolean hasTransparentBackground =
      supportsTransparency() && params.getBoolean(TRANSPARENT_BACKGROUND_KEY);

    settings.setTransparentBackground(hasTransparentBackground);

    Painter painter = view.getPainter();

    paint: {
      if(hasTransparentBackground) {
        // A new painter is used so the view's own painter stays as it is; alpha 0 in the colour
        // below makes its fill fully transparent.
        BackgroundPainter backgroundPainter = new BackgroundPainter(canvas);

        backgroundPainter.setColor(new Color(255, 255, 255, 0));
        canvas.setBackgroundPainter(backgroundPainter);
        super.runStage();

        if(originalCounter == 0) break paint;
      }

      // For an opaque background, a BackgroundPainter from the view is lent to the canvas; any
      // other painter leaves the canvas with its own background.
      if(painter instanceof BackgroundPainter) {
        BackgroundPainter backgroundPainter = (BackgroundPainter) painter;

        // Rebound to the canvas for the write and bound back to the view afterwards, since the
        // same painter object also serves the view.
        backgroundPainter.setRenderContext(canvas);
        canvas.setBackgroundPainter(backgroundPainter);
        super.runStage();

        // Restore background painter to original context
        backgroundPainter.setRenderContext(view);

        if(originalCounter != 0) super.runStage();
      } else super.runStage();
    }

    // Restore settings after the export has finished
    setSettings(settings);

    // Restore the canvas to the current graph context
    graph.restoreSnapshot(graph.takeSnapshot());
    // setSettings above undoes a tiling wrapper from applyTiling; this line returns rendering to
    // the view.
    graph.setRenderContext(view);

    if(Graph.busy) AbstractGraphFormat.flowCounter = originalCounter + 1;
  }
}
