/*
 * Encodes images as JPEG: each write takes the first JPEG writer ImageIO offers, sets explicit
 * compression at the stored quality, encodes through the shared write helper and disposes the
 * writer even when writing fails.
 */
package app.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Writes JPEG images with a given quality (0.01 to 1).
 */
public class JpgSettings extends ImageSettings {
  private float quality = 0.75f;

  public void setQuality(float quality) {
    this.quality = quality;
  }

  public void writeImage(BufferedImage image, File file) throws IOException {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();

    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    // The quality is clamped to 0..1, so 1.5 is written as 1.
    param.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
    try {
      write(writer, param, image, file);
    } finally {
      writer.dispose();
    }
  }
}
