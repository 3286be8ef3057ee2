/*
 * Reads GML: in input mode the inherited runStage passes the URL unchanged to GmlSettings, created
 * on first use.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.GmlSettings;

/**
 * Format that reads GML documents.
 */
public class GmlInputFormat extends AbstractGraphFormat {

  public GmlInputFormat() {
    super("GMLInput");
    setMode(INPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new GmlSettings();
  }
}
