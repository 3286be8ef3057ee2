/*
 * Writes GML through XgmlSettings; it starts disabled, and the inherited runStage turns the URL
 * into a file path.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.XgmlSettings;

/**
 * Format that writes GML documents.
 */
public class GmlOutputFormat extends AbstractGraphFormat {

  public GmlOutputFormat() {
    super("GMLOutput");
    setMode(OUTPUT_MODE);
    setEnabled(false);
  }

  protected FormatSettings createSettings() {
    return new XgmlSettings();
  }

}
