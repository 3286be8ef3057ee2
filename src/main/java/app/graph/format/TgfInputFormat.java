package app.graph.format;

import app.io.FormatSettings;
import app.io.TgfSettings;
import app.swing.editor.Options;

/**
 * Format that reads TGF documents.
 */
public class TgfInputFormat extends AbstractGraphFormat {
  static final String FORMAT_ID = "TGF_INPUT";
  static final String IGNORE_NODE_LABELS_KEY = "IGNORE_NODE_LABELS";
  static final String IGNORE_EDGE_LABELS_KEY = "IGNORE_EDGE_LABELS";

  public TgfInputFormat() {
    super(FORMAT_ID);
    setMode(INPUT_MODE);
  }

  /**
   * Both flags default to false, so labels are read unless the user turns them off.
   */
  protected Options createParameters() {
    Options options = new Options(getName());

    options.addBoolean(IGNORE_NODE_LABELS_KEY, false);
    options.addBoolean(IGNORE_EDGE_LABELS_KEY, false);
    return options;
  }

  /**
   * Copies the two label flags from the option values into the TGF settings. getFormatSettings creates
   * the settings on first use.
   */
  protected void applyParameters() {
    Options options = getSettings();
    TgfSettings settings = (TgfSettings) getFormatSettings();

    settings.setIgnoreNodeLabels(options.getBoolean(IGNORE_NODE_LABELS_KEY));
    settings.setIgnoreEdgeLabels(options.getBoolean(IGNORE_EDGE_LABELS_KEY));
  }

  protected FormatSettings createSettings() {
    return new TgfSettings();
  }
}
