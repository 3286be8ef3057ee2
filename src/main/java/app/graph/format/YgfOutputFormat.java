/*
 * Writes YGF through YgfSettings; it starts disabled, and the inherited runStage turns the URL
 * into a file path.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.YgfSettings;

/**
 * Format that writes YGF documents.
 */
public class YgfOutputFormat extends AbstractGraphFormat {

  public YgfOutputFormat() {
    super("YGFOutput");
    setMode(OUTPUT_MODE);
    setEnabled(false);
  }

  protected FormatSettings createSettings() {
    return new YgfSettings();
  }

}
