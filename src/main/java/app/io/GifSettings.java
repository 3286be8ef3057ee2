package app.io;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.swing.editor.Options;

/**
 * Writes GIF images. The image is painted with an alpha channel on white, or, with the
 * TRANSPARENT_BACKGROUND option, on nothing: what no background painter covers then stays
 * transparent, and the GIF writer keeps it so.
 */
public class GifSettings extends ImageSettings {
  private boolean transparentBackground;

  public void applyOptions(Options options) {
    transparentBackground = options.getBoolean("TRANSPARENT_BACKGROUND");
  }

  protected int getImageType() {
    // An alpha channel is needed so that unpainted pixels can stay transparent.
    return BufferedImage.TYPE_INT_ARGB;
  }

  protected boolean isOpaque() {
    // Painting on white only happens when the option is off.
    return !transparentBackground;
  }

  public void writeImage(BufferedImage image, File file) throws IOException {
    // Uses the first GIF writer that ImageIO lists.
    write(ImageIO.getImageWritersByFormatName("gif").next(), null, image, file);
  }
}
