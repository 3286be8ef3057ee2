package app.graph.format;

import app.editor.RenderContext;
import app.io.FormatSettings;
import app.io.ImageSettings;
import app.io.TilingSettings;
import app.swing.editor.Options;

/**
 * Base class for all image-based formats.
 */
public abstract class AbstractImageFormat extends AbstractGraphFormat {
  protected static final String SELECTION_PAINTING_KEY = "SELECTION_PAINTING";

  /**
   * Creates a new instance with the given name, category and description.
   */
  protected AbstractImageFormat(String name, String category, String description) {
    // Image formats are always output formats and start disabled.
    super(name, category, description);
    setMode(OUTPUT_MODE);
    setEnabled(false);
  }

  protected AbstractImageFormat(String name) {
    super(name);
    setMode(OUTPUT_MODE); 
    setEnabled(false);
  }

  /**
   * Adds the selection painting checkbox.
   */
  protected void addSelectionParameter(Options options) {
    // Defaults to false, so the selection is hidden in exports unless the user enables it.
    options.addBoolean(SELECTION_PAINTING_KEY, false);
  }

  /**
   * Overrides the default implementation to hide the selection
   * on the canvas before the default canvas setup.
   */
  protected void setupCanvas(RenderContext canvas,
    RenderContext view) {
    // This is set before the base setup, so the canvas never shows the selection regardless of the
    // sizing options.
    canvas.setSelectionVisible(false);

    super.setupCanvas(canvas, view);
  }

  /**
   * Applies the selection settings.
   */
  protected void applySelectionPainting() {
    Options params = getSettings();

    ((ImageSettings) getFormatSettings())
      .setSelectionPainting(params.getBoolean(SELECTION_PAINTING_KEY));
  }

  /**
   * Wraps the current settings into tiling settings if tiling is active.
   */
  protected void applyTiling() {
    Options options = getSettings();

    // Replaces the stored settings with a tiling wrapper. Callers keep the unwrapped settings and
    // restore them with setSettings after the write.
    if(options.getBoolean(TILING_ACTIVE_KEY)) {
      TilingSettings settings = new TilingSettings(getFormatSettings());

      // Counts are taken as entered, and the option minimum is 0.
      settings.setTileColumnCount(options.getInt(TILE_COLUMN_COUNT_KEY));
      settings.setTileRowCount(options.getInt(TILE_ROW_COUNT_KEY));
      settings.setGenerateHtmlTable(options.getBoolean(GENERATE_HTML_TABLE_KEY));

      setSettings(settings);
    }
  }

  /**
   * Creates the image settings for this image format.
   */
  protected FormatSettings createSettings() {
    // Image formats supply their settings through createImageSettings.
    return createImageSettings();
  }

  /**
   * Creates the image settings for this image format.
   */
  protected abstract ImageSettings createImageSettings();

}
