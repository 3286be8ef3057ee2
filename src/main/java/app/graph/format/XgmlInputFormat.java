package app.graph.format;

import app.io.FormatSettings;
import app.io.XgmlSettings;
import app.io.support.FormatHelper;

/**
 * Format that reads XGML documents.
 */
public class XgmlInputFormat extends AbstractGraphFormat {

  /**
   * Reads with XgmlSettings, the same settings class that GmlOutputFormat writes with.
   */
  public XgmlInputFormat() {
    super("XGMLInput");
    setMode(INPUT_MODE);
    
    // Created only for its construction side effects
    new FormatHelper();
  }

  protected FormatSettings createSettings() {
    return new XgmlSettings();
  }

}
