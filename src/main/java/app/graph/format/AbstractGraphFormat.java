package app.graph.format;

import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import app.editor.LayoutGraph;
import app.editor.RenderContext;
import app.io.FormatSettings;
import app.io.ViewSizing;
import app.layout.transform.AbstractRunner;
import app.reflect.Graph;
import app.swing.editor.ItemDependencies;
import app.swing.editor.ItemProperty;
import app.swing.editor.Options;
import app.swing.editor.ValueProperty;
import app.util.ErrorHandler;

/**
 * Base class for all input and output formats.
 * 
 * <p>
 * The default implementation supports a simple
 * view sizing mechanism according to the sizing
 * parameters.
 * </p> 
 */
public abstract class AbstractGraphFormat extends AbstractRunner {
  /**
   * These are the mode values for setMode. runStage returns without doing anything for any other
   * value.
   */
  public static final byte OUTPUT_MODE = 0;
  public static final byte INPUT_MODE = 1;

  /**
   * Stays in output mode until a subclass calls setMode.
   */
  private byte mode = OUTPUT_MODE;
  /**
   * This is the explicit target. When it is null, runStage uses the graph's default URL.
   */
  private URL url;
  /**
   * Created lazily by getFormatSettings. Image formats temporarily replace it with tiling settings
   * during a write.
   */
  private FormatSettings formatSettings;

  /** Sizing settings for the exported canvas. */
  protected ViewSizing sizing = new ViewSizing();

  /**
   * Parameter keys.
   */
  protected static final String VIEWPORT_KEY = "VIEWPORT";
  protected static final String SIZE_KEY = "SIZE";
  protected static final String USE_ORIGINAL_SIZE_KEY = "USE_ORIGINAL_SIZE";
  protected static final String USE_CUSTOM_WIDTH_KEY = "USE_CUSTOM_WIDTH";
  protected static final String USE_CUSTOM_HEIGHT_KEY = "USE_CUSTOM_HEIGHT";
  protected static final String CUSTOM_WIDTH_KEY = "CUSTOM_WIDTH";
  protected static final String CUSTOM_HEIGHT_KEY = "CUSTOM_HEIGHT";
  protected static final String MARGIN_KEY = "MARGIN";
  protected static final String SCALING_FACTOR_KEY = "SCALING_FACTOR";
  protected static final String CLIP_REGION_KEY = "CLIP_REGION";
  protected static final String CLIP_VIEW_KEY = "CLIP_VIEW";
  protected static final String CLIP_GRAPH_KEY = "CLIP_GRAPH";

  /** Tiling parameter keys. */
  protected static final String TILING_KEY = "TILING";
  protected static final String TILING_ACTIVE_KEY = "TILING_ACTIVE";
  protected static final String TILE_COLUMN_COUNT_KEY = "TILE_COLUMN_COUNT";
  protected static final String TILE_ROW_COUNT_KEY = "TILE_ROW_COUNT";
  protected static final String GENERATE_HTML_TABLE_KEY = "GENERATE_HTML_TABLE";

  public static int flowCounter = 0;

  /**
   * Creates a new instance with the given name, category and description.
   */
  protected AbstractGraphFormat(String name, String category, String description) {
    super(name, description, category);
  }

  protected AbstractGraphFormat(String name) {
    super(name);
  }

  /**
   * Sets the mode of operation for this format instance.
   */
  protected void setMode(final byte mode) {
    this.mode = mode;
  }

  /**
   * Applies the size parameters, fits the given canvas to the
   * given view according to the sizing settings and copies the
   * rendering hints from the view to the canvas.
   */
  protected void setupCanvas(RenderContext canvas,
      RenderContext view) {

    // Option values must reach the sizing before fitting, because fitCanvas works from the sizing
    // state. The canvas size is recorded first, then the view, then the fit.
    applySizeToSettings();
    sizing.setCanvasSize(canvas.getCanvasSize());
    sizing.setCanvas(view);
    sizing.fitCanvas(canvas);
    copyRenderingHints(canvas, view);
  }

  /**
   * Adds a choice, with the current sizing mode as default, whether to use
   * the original size, a custom width, or a custom height.
   * 
   * <p>
   * Also adds the custom sizes, the margin, the clip region and the scaling
   * factor as parameters.
   * </p>
   * 
   * <p>
   * Host parameters</p> 
   * <ul>
   * <li>shall be associated to the tab with the title {@link #VIEWPORT_KEY}
   * via call to {@link Options#addSection(String)}.
   * </ul>
   * 
   * <p>
   * Client parameters</p>
   * <ul>
   * <li>{@link #SIZE_KEY}
   * <li>{@link #USE_ORIGINAL_SIZE_KEY}
   * <li>{@link #USE_CUSTOM_WIDTH_KEY}
   * <li>{@link #USE_CUSTOM_HEIGHT_KEY}
   * <li>{@link #CUSTOM_WIDTH_KEY}
   * <li>{@link #CUSTOM_HEIGHT_KEY}
   * <li>{@link #MARGIN_KEY}
   * <li>{@link #CLIP_REGION_KEY}
   * <li>{@link #CLIP_VIEW_KEY}
   * <li>{@link #CLIP_GRAPH_KEY}
   * <li>{@link #SCALING_FACTOR_KEY}
   * </ul>
   */
  protected void addSizeParameters(Options options) {
    int originalFlowCounter = flowCounter;
    ItemDependencies dependencies = new ItemDependencies(options);

    // Defaults come from the current sizing values, so the dialog starts from whatever the sizing
    // last held.
    options.addChoice(SIZE_KEY, new String[] { USE_ORIGINAL_SIZE_KEY,
      USE_CUSTOM_WIDTH_KEY, USE_CUSTOM_HEIGHT_KEY }, sizing.getSizeMode());

    // Each custom size is editable only while its matching size mode is selected. Both have a
    // minimum of 1.
    options.addInt(CUSTOM_WIDTH_KEY, sizing.getCustomWidth()).setAttribute(
      ValueProperty.MIN, new Integer(1));
    dependencies.enableWhen(SIZE_KEY, USE_CUSTOM_WIDTH_KEY, CUSTOM_WIDTH_KEY);
    options.addInt(CUSTOM_HEIGHT_KEY, sizing.getCustomHeight()).setAttribute(
      ValueProperty.MIN, new Integer(1));
    dependencies.enableWhen(SIZE_KEY, USE_CUSTOM_HEIGHT_KEY, CUSTOM_HEIGHT_KEY);

    options.addInt(MARGIN_KEY, sizing.getMargin());
    options.addChoice(CLIP_REGION_KEY, new String[] { CLIP_GRAPH_KEY,
      CLIP_VIEW_KEY }, sizing.getClipRegion());

    // The minimum keeps the scaling factor strictly positive.
    options.addDouble(SCALING_FACTOR_KEY, sizing.getScalingFactor())
      .setAttribute(ItemProperty.MIN, new Double(0.0000001));

    if (originalFlowCounter != 0) Graph.busy = !Graph.busy;
  }

  /**
   * Adds the tiler controls.
   * 
   * <p>Host parameters</p>
   * - shall be associated to the tab with the title {@link #TILING_KEY}
   * via call to {@link Options#addSection(String)}.
   * 
   * <p>Client parameters</p>
   * <ul>
   * <li> {@link #TILING_ACTIVE_KEY}
   * <li> {@link #TILE_COLUMN_COUNT_KEY}
   * <li> {@link #TILE_ROW_COUNT_KEY}
   * <li> {@link #GENERATE_HTML_TABLE_KEY}
   * </ul>
   */
  protected void addTilingParameters(Options options) {
    ItemDependencies dependencies = new ItemDependencies(options);

    options.addBoolean(TILING_ACTIVE_KEY, false);
    // The default grid is 2 by 2, and the minimum is 1.
    options.addInt(TILE_COLUMN_COUNT_KEY, 2).setAttribute(ValueProperty.MIN, new Integer(1));
    options.addInt(TILE_ROW_COUNT_KEY, 2).setAttribute(ValueProperty.MIN, new Integer(1));

    options.addBoolean(GENERATE_HTML_TABLE_KEY, false);

    // All tiling controls are enabled only while tiling is active.
    dependencies.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_COLUMN_COUNT_KEY);
    dependencies.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_ROW_COUNT_KEY);
    dependencies.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, GENERATE_HTML_TABLE_KEY);
  }

  /**
   * Transfers the size parameters to the sizing settings.
   */
  protected void applySizeToSettings() {
    int originalFlowCounter = flowCounter;
    Options options = getSettings();

    sizeMode: {
      // Maps the selected size string to the matching ViewSizing mode.
      if (options.getString(SIZE_KEY).equals(USE_ORIGINAL_SIZE_KEY)) {
        sizing.setSizeMode(ViewSizing.ORIGINAL);
        if (originalFlowCounter == 0) break sizeMode;
      }

      if (options.getString(SIZE_KEY).equals(USE_CUSTOM_WIDTH_KEY)) {
        sizing.setSizeMode(ViewSizing.CUSTOM_WIDTH);
        if (originalFlowCounter == 0) break sizeMode;
      }

      if (options.getString(SIZE_KEY).equals(USE_CUSTOM_HEIGHT_KEY)) sizing.setSizeMode(ViewSizing.CUSTOM_HEIGHT);
    }

    // Clamped to the same minimums as the options, in case a lower value gets through. For
    // example, a width of 0 becomes 1, and a scaling factor of 0 becomes 0.0000001.
    sizing.setCustomWidth(Math.max(options.getInt(CUSTOM_WIDTH_KEY), 1));
    sizing.setCustomHeight(Math.max(options.getInt(CUSTOM_HEIGHT_KEY), 1));
    sizing.setMargin(options.getInt(MARGIN_KEY));
    sizing.setScalingFactor(Math.max(options.getDouble(SCALING_FACTOR_KEY),
      0.0000001));

    // Maps the selected clip string to the matching ViewSizing clip mode.
    if (options.getString(CLIP_REGION_KEY).equals(CLIP_GRAPH_KEY)) {
      sizing.setClipMode(ViewSizing.CLIP_GRAPH);
      if (originalFlowCounter == 0) return;
    }

    if (options.getString(CLIP_REGION_KEY).equals(CLIP_VIEW_KEY)) sizing.setClipMode(ViewSizing.CLIP_VIEW);
  }

  /**
   * Copies the rendering hints from <code>view</code> to <code>canvas</code>.
   */
  protected void copyRenderingHints(RenderContext canvas, RenderContext view) {
    // Only the fractional metrics hint is copied, and never over a value the canvas already holds.
    // A null view leaves the canvas unchanged.
    if (view != null) {
      RenderingHints.Key key = RenderingHints.KEY_FRACTIONALMETRICS;
      Object value = view.getRenderingHints().get(key);

      if (value != null) {
        final RenderingHints hints = canvas.getRenderingHints();

        if (hints.get(key) == null) hints.put(key, value);
      }
    }
  }

  public byte getMode() {
    return mode;
  }

  public void setUrl(URL url) {
    this.url = url;
  }

  public URL getUrl() {
    return url;
  }

  /**
   * Creates this format's settings.
   */
  protected abstract FormatSettings createSettings();

  /**
   * Returns the settings for this format.
   */
  public FormatSettings getFormatSettings() {
    // The first call creates the settings through createSettings. Later calls return the same
    // object until setSettings replaces it.
    if (formatSettings == null) formatSettings = createSettings();
    return formatSettings;
  }

  /**
   * Sets the settings for this format.
   */
  protected void setSettings(FormatSettings settings) {
    // Setting null makes the next getFormatSettings call create fresh settings.
    this.formatSettings = settings;
  }

  /**
   * Copies the option values into the format settings right before the format runs.
   */
  protected void onPrepare() {
    if (getSettings() == null) return;
    getFormatSettings().applyOptions(getSettings());
    applyParameters();
  }

  /**
   * Copies the option values into the format settings. Formats with options override it.
   */
  protected void applyParameters() {
  }

  /**
   * Runs this format in either input or output mode.
   * 
   * <p>
   * Obtains the URL from this format or, if none is set, from the current
   * graph. For input formats, the URL is passed to the settings directly.
   * For output formats, the URL is converted into a file system path which
   * is passed to the settings, after which the graph is refreshed.
   * </p>
   */
  protected void runStage() {
    // IllegalStateException for a missing URL is not among the caught types, so it reaches the
    // caller.
    try {
      LayoutGraph mainGraph = getStageContext();

      URL url = getUrl();
      // Uses the graph's default URL when none was set. If both are missing, the next line throws.
      if (url == null) url = mainGraph.getDefaultUrl();

      if (url == null) throw new IllegalStateException("No URL given");

      String filePath;

      switch (getMode()) {
        case OUTPUT_MODE:
          break;
        case INPUT_MODE:
          // Input formats receive the URL itself, not a file path.
          getFormatSettings().setSource(getStageContext(), url);
          if (flowCounter != 0) break;
          return;
        default:
          return;
      }

      // Convert the URL into a file system path, falling back to the
      // URL's file part if it is no valid URI.
      try {
        // A URL that is not a valid URI falls back to its file part. A valid but non-file URI
        // makes the File constructor throw IllegalArgumentException, which the outer handler
        // reports.
        File file = new File(new URI(url.toString()));
        filePath = file.getCanonicalPath();
        getFormatSettings().setSource(getStageContext(), filePath);
        getStageContext().refresh();
      } catch (URISyntaxException e) {
        filePath = url.getFile();
        getFormatSettings().setSource(getStageContext(), filePath);
        getStageContext().refresh();
      }
    } catch (IllegalArgumentException e) {
      // Each error is shown only when shouldReport accepts it. Otherwise it is dropped without
      // notice.
      if (shouldReport(e)) ErrorHandler.showException(e);
    } catch (IOException e) {
      if (shouldReport(e)) ErrorHandler.showException(e);
    } catch (OutOfMemoryError e) {
      if (shouldReport(e)) ErrorHandler.showError(e);
    }
  }

}
