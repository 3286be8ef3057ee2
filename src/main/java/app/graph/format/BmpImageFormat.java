package app.graph.format;

import javax.imageio.ImageIO;

/**
 * Format that writes BMP images.
 */
public class BmpImageFormat extends ImageIoOutputFormat {

  public BmpImageFormat() {
    // Iterator.next throws NoSuchElementException if no ImageIO writer for the suffix is
    // installed.
    super(ImageIO.getImageWritersBySuffix("bmp").next());
  }

}
