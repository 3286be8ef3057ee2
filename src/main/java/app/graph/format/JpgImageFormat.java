package app.graph.format;

import javax.imageio.ImageIO;

/**
 * Format that writes JPEG images.
 */
public class JpgImageFormat extends ImageIoOutputFormat {

  public JpgImageFormat() {
    // Iterator.next throws NoSuchElementException if no ImageIO writer for the suffix is
    // installed.
    super(ImageIO.getImageWritersBySuffix("jpg").next());
  }

}
