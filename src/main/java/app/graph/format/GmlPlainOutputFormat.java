/*
 * Writes GML through GmlSettings under the name GMLOutput; it starts disabled, and the inherited
 * runStage passes a file path.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.GmlSettings;

/**
 * Format that writes GML documents.
 */
public class GmlPlainOutputFormat extends AbstractGraphFormat {

  public GmlPlainOutputFormat() {
    super("GMLOutput");
    setMode(OUTPUT_MODE);
    setEnabled(false);
  }

  protected FormatSettings createSettings() {
    return new GmlSettings();
  }

}
