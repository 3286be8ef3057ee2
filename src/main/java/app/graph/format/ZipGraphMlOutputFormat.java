/*
 * Writes zipped GraphML through ZipGraphMlSettings; the inherited runStage turns the URL into a
 * file path and refreshes the graph.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.ZipGraphMlSettings;

/**
 * Format that writes zipped GraphML documents.
 */
public class ZipGraphMlOutputFormat extends AbstractGraphFormat {

  public ZipGraphMlOutputFormat(){
    super("ZipGraphMLOutput");
    setMode(OUTPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new ZipGraphMlSettings();
  }

}
