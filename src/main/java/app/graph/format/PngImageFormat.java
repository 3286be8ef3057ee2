/*
 * Binds the PNG writer found by ImageIO to the generic image export, with the transparency option
 * offered.
 */
package app.graph.format;

import javax.imageio.ImageIO;

/**
 * Format that writes PNG images.
 */
public class PngImageFormat extends ImageIoOutputFormat {

  public PngImageFormat() {
    super(ImageIO.getImageWritersBySuffix("png").next());
  }

  protected boolean supportsTransparency() {
    return true;
  }

}
