/*
 * Binds the GIF writer found by ImageIO to the generic image export, with the transparency option
 * offered.
 */
package app.graph.format;

import javax.imageio.ImageIO;

/**
 * Format that writes GIF images.
 */
public class GifImageFormat extends ImageIoOutputFormat {

  public GifImageFormat() {
    super(ImageIO.getImageWritersBySuffix("gif").next());
  }

  protected boolean supportsTransparency() {
    return true;
  }

}
