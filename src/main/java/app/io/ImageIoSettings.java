package app.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageWriter;

/**
 * Writes the image with a given ImageIO writer. The image has an alpha channel only with a
 * transparent background, as the JDK's BMP and JPEG writers refuse one.
 */
public class ImageIoSettings extends ImageSettings {
  private final ImageWriter writer;
  private boolean transparentBackground;

  public ImageIoSettings(ImageWriter writer) {
    this.writer = writer;
  }

  public void setTransparentBackground(boolean transparentBackground) {
    this.transparentBackground = transparentBackground;
  }

  protected int getImageType() {
    // Only a transparent background gets an alpha channel; otherwise plain RGB, which every JDK
    // writer accepts.
    return transparentBackground ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
  }

  public void writeImage(BufferedImage image, File file) throws IOException {
    // No write param is passed, so the writer's defaults apply. The writer is only reset after
    // each write, so it can be reused for later images.
    write(writer, null, image, file);
  }
}
