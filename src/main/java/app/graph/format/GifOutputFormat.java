/*
 * Exports the graph as a GIF image through GifSettings. createParameters builds the viewport, GIF
 * and tiling options. runStage makes a canvas from the settings the graph's render context, fits
 * it to the scene view, copies the option values into the settings and writes through the
 * inherited output path. Unless the transparent background option is set, the view's
 * BackgroundPainter is lent to the canvas for the write and given back afterwards. The settings
 * and the view's render context are put back at the end.
 */
package app.graph.format;

import app.editor.BackgroundPainter;
import app.editor.LayoutGraph;
import app.editor.Painter;
import app.editor.RenderContext;
import app.io.GifSettings;
import app.io.ImageSettings;
import app.swing.editor.Options;

/**
 * Format that writes GIF images.
 */
public class GifOutputFormat extends AbstractImageFormat {
  private static final String FORMAT_ID = "GIF_OUTPUT";
  private static final String GIF_FORMAT_KEY = "GIF";
  private static final String TRANSPARENT_BACKGROUND_KEY = "TRANSPARENT_BACKGROUND";

  public GifOutputFormat() {
    super(FORMAT_ID);
  }

  protected Options createParameters() {
    Options options = new Options(FORMAT_ID);

    options.addSection(VIEWPORT_KEY);
    addSizeParameters(options);
    options.addSection(GIF_FORMAT_KEY);
    // Defaults to false, so the view's background is painted unless the user asks otherwise.
    options.addBoolean(TRANSPARENT_BACKGROUND_KEY, false);
    addSelectionParameter(options);
    options.addSection(TILING_KEY);
    addTilingParameters(options);
    return options;
  }

  protected ImageSettings createImageSettings() {
    return new GifSettings();
  }

  protected void runStage() {
    GifSettings settings = (GifSettings) getFormatSettings();
    LayoutGraph graph = getStageContext();

    // Create the render context for the given settings
    RenderContext canvas = settings.createRenderContext(graph);
    RenderContext view = getSceneContextOrNull();

    // The canvas becomes the graph's render context before setupCanvas and the write, so drawing
    // goes to the image and not to the view.
    graph.setRenderContext(canvas);
    setupCanvas(canvas, view);
    // Gives the image the same transform as the scene view.
    canvas.setTransform(view.getTransform());

    // Update the render settings
    Options params = getSettings();
    applySelectionPainting();
    // Runs after applySelectionPainting, because applyTiling may replace the settings with a
    // TilingSettings wrapper around the GifSettings already filled in.
    applyTiling();

    if(!params.getBoolean(TRANSPARENT_BACKGROUND_KEY)) {
      Painter painter = view.getPainter();

      if(painter instanceof BackgroundPainter) {
        BackgroundPainter backgroundPainter = (BackgroundPainter) painter;

        // The painter is rebound to the canvas for the write and bound back to the view
        // afterwards, since the same painter object also serves the view.
        backgroundPainter.setRenderContext(canvas);
        canvas.setBackgroundPainter(backgroundPainter);
        super.runStage();

        // Restore background painter to original context
        backgroundPainter.setRenderContext(view);

        if(AbstractGraphFormat.flowCounter !=0) super.runStage();
      } else super.runStage();
    } else super.runStage();

    // Restore settings after the export has finished
    setSettings(settings);

    // Restore the canvas to the current graph context
    graph.restoreSnapshot(graph.takeSnapshot());
    // setSettings above reinstates the GifSettings in case applyTiling swapped in a tiling
    // wrapper; this line returns rendering to the view.
    graph.setRenderContext(view);
  }
}
