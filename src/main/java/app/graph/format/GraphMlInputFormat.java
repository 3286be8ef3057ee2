/*
 * Reads GraphML: in input mode the inherited runStage passes the URL unchanged to the
 * GraphMlSettings created on first use.
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.GraphMlSettings;

/**
 * Format that reads GraphML documents.
 */
public class GraphMlInputFormat extends AbstractGraphFormat {
  public static final String VALIDATION_KEY = "VALIDATION";

  public GraphMlInputFormat() {
    super("GraphMLInput");
    setMode(INPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new GraphMlSettings();
  }

}
