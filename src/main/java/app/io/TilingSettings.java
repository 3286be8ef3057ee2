/*
 * Wraps other format settings: when they render images, the graph image is cut into a grid of
 * tiles, each encoded by the wrapped settings into its own file beside the target path, and an
 * HTML table of the tiles is written only when requested. Other wrapped settings, and every URL
 * target, get the write unchanged.
 */
package app.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.editor.LayoutGraph;

/**
 * Writes the image of wrapped image settings as columns by rows tile files
 * (<code>name_row_column.ext</code>), and optionally an HTML page (<code>name.html</code>) whose
 * table shows the tiles in place. Counts below 1 count as 1.
 */
public class TilingSettings extends FormatSettings {
  private final FormatSettings settings;
  private int columnCount = 1;
  private int rowCount = 1;
  private boolean generateHtmlTable;

  public TilingSettings(FormatSettings settings) {
    this.settings = settings;
  }

  public void setTileColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  public void setTileRowCount(int rowCount) {
    this.rowCount = rowCount;
  }

  public void setGenerateHtmlTable(boolean generateHtmlTable) {
    this.generateHtmlTable = generateHtmlTable;
  }

  public void setSource(LayoutGraph graph, URL url) throws IOException {
    settings.setSource(graph, url);
  }

  public void setSource(LayoutGraph graph, String path) throws IOException {
    // Settings that are not image settings get the whole write, so tile counts and the HTML flag
    // have no effect for them.
    if (!(settings instanceof ImageSettings)) {
      settings.setSource(graph, path);
      return;
    }
    ImageSettings images = (ImageSettings) settings;
    BufferedImage image = images.renderImage(graph);
    int columns = Math.max(columnCount, 1);
    int rows = Math.max(rowCount, 1);
    File file = new File(path);
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    String base = dot < 0 ? name : name.substring(0, dot);
    String extension = dot < 0 ? "" : name.substring(dot);
    StringBuilder html = new StringBuilder(
      "<html>\n<body>\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");

    for (int row = 0; row < rows; row++) {
      // Tile edges come from integer division of the full size, so tiles cover the image without
      // gaps or overlap: a height of 10 over 3 rows gives y 0, 3, 6 and heights 3, 3, 4.
      int y = row * image.getHeight() / rows;
      int height = (row + 1) * image.getHeight() / rows - y;

      html.append("<tr>\n");
      for (int column = 0; column < columns; column++) {
        int x = column * image.getWidth() / columns;
        int width = (column + 1) * image.getWidth() / columns - x;
        String tileName = base + "_" + row + "_" + column + extension;
        // Each tile is at least 1 by 1, because more rows or columns than pixels give zero-sized
        // tiles, which BufferedImage rejects.
        BufferedImage tile = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
          image.getType());
        Graphics2D g = tile.createGraphics();

        // Drawing the whole image shifted by the tile origin copies just that tile's region, as
        // the rest falls outside the tile.
        g.drawImage(image, -x, -y, null);
        g.dispose();
        images.writeImage(tile, new File(file.getParentFile(), tileName));
        html.append("<td><img src=\"").append(tileName).append("\" width=\"").append(width)
          .append("\" height=\"").append(height).append("\"></td>\n");
      }
      html.append("</tr>\n");
    }
    html.append("</table>\n</body>\n</html>\n");

    // The table is built in any case but saved as base.html beside the tiles only when the flag is
    // set.
    if (generateHtmlTable) {
      try (Writer out = Files.newBufferedWriter(new File(file.getParentFile(), base + ".html")
        .toPath(), StandardCharsets.UTF_8)) {
        out.write(html.toString());
      }
    }
  }
}
