/*
 * Reads YGF: in input mode the inherited runStage passes the URL unchanged to YgfSettings, created
 * on first use.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.YgfSettings;

/**
 * Format that reads YGF documents.
 */
public class YgfInputFormat extends AbstractGraphFormat {

  public YgfInputFormat() {
    super("YGFInput");
    setMode(INPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new YgfSettings();
  }

}
