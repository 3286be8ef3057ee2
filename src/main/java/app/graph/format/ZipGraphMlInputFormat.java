/*
 * Reads zipped GraphML: in input mode the inherited runStage passes the URL unchanged to
 * ZipGraphMlSettings, created on first use.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.ZipGraphMlSettings;

/**
 * Format that reads zipped GraphML documents.
 */
public class ZipGraphMlInputFormat extends AbstractGraphFormat {

  public ZipGraphMlInputFormat() {
    super("ZipGraphMLInput");
    setMode(INPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new ZipGraphMlSettings();
  }

}
