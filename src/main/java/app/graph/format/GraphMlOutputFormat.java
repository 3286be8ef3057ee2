/*
 * Writes GraphML through GraphMlSettings in output mode, where the inherited runStage turns the
 * URL into a canonical file path, hands it to the settings and refreshes the graph. Unlike the GML
 * and YGF writers it does not call setEnabled(false).
 */
package app.graph.format;

import app.io.FormatSettings;
import app.io.GraphMlSettings;

/**
 * Format that writes GraphML documents.
 */
public class GraphMlOutputFormat extends AbstractGraphFormat {

  public static final String WRITE_DTD_KEY = "WRITE_DTD";
  
  public static final String WRITE_XML_SCHEMA_KEY = "WRITE_XML_SCHEMA";

  public static final String IGNORE_GRAPHICS_KEY = "IGNORE_GRAPHICS";
  
  public static final String WRITE_EMBEDDED_RESOURCES_KEY = "WRITE_EMBEDDED_RESOURCES";

  public GraphMlOutputFormat() {
    super("GraphMLOutput");
    setMode(OUTPUT_MODE);
  }

  protected FormatSettings createSettings() {
    return new GraphMlSettings();
  }

}
