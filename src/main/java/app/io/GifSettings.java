package app.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes GIF images. The image is painted with an alpha channel; what no background painter
 * covers stays transparent, and the GIF writer keeps it so.
 */
public class GifSettings extends ImageSettings {

  protected int getImageType() {
    return BufferedImage.TYPE_INT_ARGB;
  }

  public void writeImage(BufferedImage image, File file) throws IOException {
    write(ImageIO.getImageWritersByFormatName("gif").next(), null, image, file);
  }
}
