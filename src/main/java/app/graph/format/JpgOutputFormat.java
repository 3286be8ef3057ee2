/*
 * Exports the graph as a JPEG image through JpgSettings. createParameters builds viewport, JPEG
 * and tiling options, and runStage makes a canvas from the settings the graph's render context,
 * fits it to the scene view, copies quality, antialiasing, selection and tiling into the settings
 * and writes through the inherited output path. There is no transparency option, so a
 * BackgroundPainter on the view is lent to the canvas for the write. The settings and the view's
 * render context are put back at the end.
 */
package app.graph.format;

import app.editor.BackgroundPainter;
import app.editor.LayoutGraph;
import app.editor.Painter;
import app.editor.RenderContext;
import app.io.ImageSettings;
import app.io.JpgSettings;
import app.io.ViewSizing;
import app.swing.editor.Options;

/**
 * Format that writes JPEG images.
 */
public class JpgOutputFormat extends AbstractImageFormat {
  private static final String FORMAT_ID = "JPG_OUTPUT";
  private static final String JPG_FORMAT_KEY = "JPG";
  private static final String QUALITY_KEY = "QUALITY";
  private static final String ANTIALIASING_KEY = "ANTIALIASING";
  
  private ViewSizing imageSettings = new ViewSizing();

  public JpgOutputFormat() {
    super(FORMAT_ID);
  }

  protected Options createParameters() {
    Options options = new Options(FORMAT_ID);

    options.addSection(VIEWPORT_KEY);
    addSizeParameters(options);
    options.addSection(JPG_FORMAT_KEY);
    // An integer from 1 to 100, default 75, turned into a fraction in runStage.
    options.addIntRange(QUALITY_KEY, 75, 1, 100);
    options.addBoolean(ANTIALIASING_KEY, true);
    addSelectionParameter(options);
    options.addSection(TILING_KEY);
    addTilingParameters(options);
    return options;
  }

  protected ImageSettings createImageSettings() {
    return new JpgSettings();
  }

  protected void runStage() {
    JpgSettings settings = (JpgSettings) getFormatSettings();
    LayoutGraph graph = getStageContext();

    // Create the render context for the given settings
    RenderContext canvas = settings.createRenderContext(graph);
    RenderContext view = getSceneContextOrNull();

    graph.setRenderContext(canvas);
    // The overridden setupCanvas hides the selection before fitting the canvas to the view.
    setupCanvas(canvas, view);
    canvas.setTransform(view.getTransform());

    // Update the render settings
    Options params = getSettings();

    // Scales the percentage into 0.01 to 1.0; for example 75 becomes 0.75 and 100 becomes 1.0.
    settings.setQuality(0.01f * params.getInt(QUALITY_KEY));
    settings.setAntialiasing(params.getBoolean(ANTIALIASING_KEY));
    applySelectionPainting();
    // Comes last, since it may replace the settings with a TilingSettings wrapper around the
    // JpgSettings already filled in above.
    applyTiling();

    Painter painter = view.getPainter();

    if(painter instanceof BackgroundPainter) {
      BackgroundPainter backgroundPainter = (BackgroundPainter) painter;

      // Rebound to the canvas for the write and bound back to the view afterwards, since the same
      // painter object also serves the view.
      backgroundPainter.setRenderContext(canvas);
      canvas.setBackgroundPainter(backgroundPainter);
      super.runStage();

      // Restore background painter to original context
      backgroundPainter.setRenderContext(view);

      if(AbstractGraphFormat.flowCounter !=0)  super.runStage();
    } else super.runStage();

    // Restore settings after the export has finished
    setSettings(settings);

    // Restore the canvas to the current graph context
    graph.restoreSnapshot(graph.takeSnapshot());
    // setSettings above undoes a tiling wrapper; this line returns rendering to the view.
    graph.setRenderContext(view);
  }
}
