package app.io;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import app.editor.GraphCanvas;
import app.editor.LayoutGraph;
import app.editor.RenderContext;

/**
 * Writes the graph as an image: the render context made by {@link #createRenderContext} is
 * painted into an image of its canvas size, which a subclass encodes.
 */
public abstract class ImageSettings extends FormatSettings {
  private GraphCanvas canvas;
  private boolean selectionPainting;
  private boolean antialiasing = true;

  /**
   * Creates the off-screen render context the next write paints.
   */
  public RenderContext createRenderContext(LayoutGraph graph) {
    canvas = new GraphCanvas(graph);
    return canvas;
  }

  public void setSelectionPainting(boolean selectionPainting) {
    this.selectionPainting = selectionPainting;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  /** The image type to paint into. */
  protected int getImageType() {
    return BufferedImage.TYPE_INT_RGB;
  }

  /** Whether the image starts white (else fully transparent) below the background painter. */
  protected boolean isOpaque() {
    // This follows the image type, so a subclass that switches to ARGB also loses the white fill.
    return getImageType() != BufferedImage.TYPE_INT_ARGB;
  }

  /** Writes the graph's image to the given path. */
  public void setSource(LayoutGraph graph, String path) throws IOException {
    writeImage(renderImage(graph), new File(path));
  }

  /**
   * Paints the render context (created for the graph when there is none) into a new image.
   */
  public BufferedImage renderImage(LayoutGraph graph) {
    // A canvas made by createRenderContext for the same graph is reused; a different graph gets a
    // fresh one.
    if (canvas == null || canvas.getGraph() != graph) createRenderContext(graph);
    Dimension size = canvas.getCanvasSize();
    // BufferedImage rejects a zero width or height, so an empty canvas still gives a 1 by 1 image.
    BufferedImage image = new BufferedImage(Math.max(size.width, 1), Math.max(size.height, 1),
      getImageType());
    Graphics2D g = image.createGraphics();

    try {
      // A new ARGB image starts fully transparent, so only opaque types need the white fill.
      if (isOpaque()) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
      }
      // The hints are set on every render, so the current flag also applies to a reused canvas.
      canvas.getRenderingHints().put(RenderingHints.KEY_ANTIALIASING, antialiasing
        ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      canvas.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      canvas.setSelectionVisible(selectionPainting);
      canvas.paint(g);
    } finally {
      // The graphics are released even when painting throws.
      g.dispose();
    }
    return image;
  }

  /** Encodes the image into the file. */
  public abstract void writeImage(BufferedImage image, File file) throws IOException;

  /**
   * Encodes the image with the writer; the file is opened first, so an unwritable target throws.
   */
  protected static void write(ImageWriter writer, ImageWriteParam param, BufferedImage image,
    File file) throws IOException {
    // The resources close in reverse order: the image stream is flushed before the file stream
    // closes.
    try (OutputStream out = Files.newOutputStream(file.toPath());
      ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
      writer.setOutput(stream);
      // There is no stream metadata, thumbnails or image metadata; a null param means the writer's
      // defaults.
      writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
    } finally {
      // Reset clears the output even on failure, so the writer holds no closed stream.
      writer.reset();
    }
  }
}
