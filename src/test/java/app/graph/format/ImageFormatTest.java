/*
 * Renders a small two-node graph through each image export format and reads the files back with
 * ImageIO to check size, pixel colours and the effect of options. Every export builds the graph
 * and attaches a view whose background painter fills PAPER. It then applies the option changes to
 * the format's settings, sets the target URL and runs the format inline. Pixel checks turn graph
 * coordinates into image coordinates by adding the 15-pixel default margin. Further tests cover
 * viewport sizing and clipping, antialiasing, transparency, JPEG quality, selection painting,
 * tiled output with an HTML table, a view with another painter, and an unwritable target.
 */
package app.graph.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.editor.BackgroundPainter;
import app.editor.GraphCanvas;
import app.editor.LayoutGraph;
import app.io.ImageIoSettings;
import app.layout.transform.LayoutEvent;
import app.layout.transform.StageListener;
import app.reflect.Vertex;
import app.swing.editor.Options;

class ImageFormatTest {
  /**
   * The three colours lie far apart per channel, so a tolerance check cannot confuse them even
   * after JPEG compression.
   */
  private static final Color RED = new Color(220, 0, 0);
  private static final Color BLUE = new Color(0, 0, 220);
  private static final Color PAPER = new Color(255, 255, 200);

  @TempDir
  Path dir;

  /**
   * Node A (red) at (0,0,60,40), node B (blue) at (200,100,60,40), an edge A to B bent at
   * (230,20): the graph spans 260 x 140, 290 x 170 with the default margin of 15.
   */
  private static LayoutGraph sample() {
    LayoutGraph g = new LayoutGraph();
    Vertex a = g.createVertex();
    Vertex b = g.createVertex();
    g.viewOf(a).setBounds(new Rectangle2D.Double(0, 0, 60, 40));
    g.viewOf(a).setFillColor(RED);
    g.viewOf(a).setLabelText("A");
    g.viewOf(b).setBounds(new Rectangle2D.Double(200, 100, 60, 40));
    g.viewOf(b).setFillColor(BLUE);
    g.viewOf(b).setLabelText("B");
    g.getRealizer(g.createEdge(a, b)).addBend(230, 20);
    return g;
  }

  /** A view of the graph whose painter paints the background PAPER. */
  private static GraphCanvas viewOf(LayoutGraph graph) {
    GraphCanvas view = new GraphCanvas(graph);
    BackgroundPainter painter = new BackgroundPainter(view);
    painter.setColor(PAPER);
    view.setBackgroundPainter(painter);
    // Registers the view as the graph's render context; the tests then expect PAPER in the image
    // margins, which comes from this view's painter.
    graph.setRenderContext(view);
    return view;
  }

  /** Runs the format on the sample graph shown in a view, as a caller would. */
  private File export(AbstractImageFormat format, String name, Consumer<Options> options)
    throws IOException {
    LayoutGraph graph = sample();
    // The returned view is not needed here; creating it registers it with the graph.
    viewOf(graph);
    return export(format, graph, name, options);
  }

  private File export(AbstractImageFormat format, LayoutGraph graph, String name,
    Consumer<Options> options) throws IOException {
    File file = dir.resolve(name).toFile();
    // Options are applied before the URL is set and the export runs, so every setting is in place
    // for the single executeInline call.
    options.accept(format.getSettings());
    format.setUrl(file.toURI().toURL());
    format.executeInline(graph);
    return file;
  }

  private static void assertColor(Color expected, BufferedImage image, int x, int y, int tolerance) {
    // The true flag keeps the alpha byte, so transparent pixels compare with alpha 0 instead of
    // appearing opaque.
    Color actual = new Color(image.getRGB(x, y), true);
    assertTrue(Math.abs(expected.getRed() - actual.getRed()) <= tolerance
      && Math.abs(expected.getGreen() - actual.getGreen()) <= tolerance
      && Math.abs(expected.getBlue() - actual.getBlue()) <= tolerance
      && Math.abs(expected.getAlpha() - actual.getAlpha()) <= tolerance,
      "expected " + expected + " at " + x + "," + y + " but was " + actual);
  }

  private static boolean isDark(BufferedImage image, int x, int y) {
    Color c = new Color(image.getRGB(x, y));
    // A pixel counts as dark when its channel sum is under 384; PAPER sums to 710 and fails, and
    // the points checked for the edge lie outside both nodes.
    return c.getRed() + c.getGreen() + c.getBlue() < 3 * 128;
  }

  @Test
  void eachFormatWritesTheGraphAtItsOriginalSize() throws IOException {
    AbstractImageFormat[] formats = { new PngImageFormat(), new BmpImageFormat(),
      new JpgImageFormat(), new GifImageFormat(), new JpgOutputFormat(), new GifOutputFormat() };
    String[] names = { "g.png", "g.bmp", "g.jpg", "g.gif", "o.jpg", "o.gif" };

    for (int i = 0; i < formats.length; i++) {
      BufferedImage image = ImageIO.read(export(formats[i], names[i], o -> { }));
      assertNotNull(image, names[i]);
      assertEquals(290, image.getWidth(), names[i]);
      assertEquals(170, image.getHeight(), names[i]);
      // JPEG is lossy, so its colours get a tolerance of 40 per channel instead of 8.
      int tolerance = names[i].endsWith(".jpg") ? 40 : 8;
      // inside the nodes, away from the labels; the view's background around them
      assertColor(RED, image, 15 + 8, 15 + 8, tolerance);
      assertColor(BLUE, image, 15 + 252, 15 + 132, tolerance);
      assertColor(PAPER, image, 2, 160, tolerance);
      // the edge: a horizontal line at y = 20 from A to the bend, then down to B with its head
      assertTrue(isDark(image, 15 + 130, 15 + 20) || isDark(image, 15 + 130, 15 + 19), names[i]);
      // Graph point (230, 95) lies on the vertical segment from the bend down to B's top at y 100.
      assertTrue(isDark(image, 15 + 230, 15 + 95), names[i]);
    }
  }

  @Test
  void viewportOptionsSizeAndClipTheImage() throws IOException {
    BufferedImage wide = ImageIO.read(export(new PngImageFormat(), "w.png", o -> {
      o.set("SIZE", "USE_CUSTOM_WIDTH");
      // A 580 custom width doubles the 290-wide image, so the height goes from 170 to 340 and the
      // margin scales too, putting A's inside point at 2 * (15 + 8).
      o.set("CUSTOM_WIDTH", 580);
    }));
    assertEquals(580, wide.getWidth());
    assertEquals(340, wide.getHeight());
    assertColor(RED, wide, 2 * (15 + 8), 2 * (15 + 8), 0);

    BufferedImage high = ImageIO.read(export(new PngImageFormat(), "h.png", o -> {
      o.set("SIZE", "USE_CUSTOM_HEIGHT");
      o.set("CUSTOM_HEIGHT", 85);
      // With no margin the image shows only the 260 x 140 graph; height 85 gives a scale of
      // 85/140, about 0.607, and a width of 260 * 0.607 = 157.9, which becomes 158.
      o.set("MARGIN", 0);
    }));
    assertEquals(158, high.getWidth());
    assertEquals(85, high.getHeight());

    BufferedImage scaled = ImageIO.read(export(new PngImageFormat(), "s.png",
      o -> o.set("SCALING_FACTOR", 0.5)));
    assertEquals(145, scaled.getWidth());
    assertEquals(85, scaled.getHeight());

    // a custom width below the minimum is clamped to 1
    BufferedImage clamped = ImageIO.read(export(new PngImageFormat(), "c.png", o -> {
      o.set("SIZE", "USE_CUSTOM_WIDTH");
      o.set("CUSTOM_WIDTH", 0);
    }));
    assertEquals(1, clamped.getWidth());

    // the view shows the graph area (0,0)-(100,50) at zoom 2: that area plus the margin is exported
    LayoutGraph graph = sample();
    viewOf(graph).setViewport(new Rectangle2D.Double(0, 0, 100, 50), new java.awt.Dimension(200, 100));
    BufferedImage clipped = ImageIO.read(export(new PngImageFormat(), graph, "v.png",
      o -> o.set("CLIP_REGION", "CLIP_VIEW")));
    // The result is 100 + 2 * 15 = 130 by 50 + 2 * 15 = 80, so the clipped export uses graph units
    // and not the view's zoom.
    assertEquals(130, clipped.getWidth());
    assertEquals(80, clipped.getHeight());
  }

  /**
   * Counts distinct ARGB values over every pixel; antialiased edges and text blend into
   * intermediate colours, so the count shows whether smoothing was on.
   */
  private static int colourCount(BufferedImage image) {
    Set<Integer> colours = new HashSet<>();
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) colours.add(image.getRGB(x, y));
    }
    return colours.size();
  }

  @Test
  void imageOptionsTakeEffect() throws IOException {
    // antialiasing blends the arrowhead and the labels into the background
    BufferedImage smooth = ImageIO.read(export(new PngImageFormat(), "aa.png", o -> { }));
    BufferedImage sharp = ImageIO.read(export(new PngImageFormat(), "noaa.png",
      o -> o.set("ANTIALIASING", false)));
    assertTrue(colourCount(smooth) > 10);
    // Without antialiasing, at most four distinct pixel values may remain.
    assertTrue(colourCount(sharp) <= 4, "colours: " + colourCount(sharp));

    // a transparent background for PNG and both GIF formats, an opaque one otherwise
    for (AbstractImageFormat format : new AbstractImageFormat[] { new PngImageFormat(),
      new GifImageFormat(), new GifOutputFormat() }) {
      // Each format writes to a file named after it; ImageIO.read detects the format from the
      // file's content, not from the extension.
      BufferedImage image = ImageIO.read(export(format, "t" + format.getName() + ".png",
        o -> o.set("TRANSPARENT_BACKGROUND", true)));
      // (2, 2) lies in the top margin, so the background there must be fully transparent while
      // node A keeps its fill.
      assertEquals(0, new Color(image.getRGB(2, 2), true).getAlpha(), format.getName());
      assertColor(RED, image, 15 + 8, 15 + 8, 8);
    }
    // The default export keeps the opaque PAPER background exactly.
    assertColor(PAPER, smooth, 2, 2, 0);

    // JPEG quality: a lower quality gives a smaller file
    File low = export(new JpgOutputFormat(), "low.jpg", o -> o.set("QUALITY", 5));
    File high = export(new JpgOutputFormat(), "high.jpg", o -> o.set("QUALITY", 100));
    // Quality 5 must produce less than half the bytes of quality 100.
    assertTrue(low.length() < high.length() / 2, low.length() + " vs " + high.length());

    // selection painting: a frame 3 units around the selected node A, only when asked for
    for (boolean painting : new boolean[] { false, true }) {
      LayoutGraph graph = sample();
      viewOf(graph);
      graph.setSelected((z.reflect.Node) graph.getVertex(0), true);
      BufferedImage image = ImageIO.read(export(new PngImageFormat(), graph, "sel.png",
        o -> o.set("SELECTION_PAINTING", painting)));
      // Image point (12, 35) is graph point (-3, 20), three units left of A's left side at half
      // its height; it differs from PAPER exactly when selection painting is on.
      assertEquals(painting, !new Color(image.getRGB(15 - 3, 15 + 20)).equals(PAPER));
    }
  }

  @Test
  void tilingWritesTileFilesAndTheirHtmlTable() throws IOException {
    // The grid has 3 columns and 2 rows; tiles are read back as tiled_row_column.png next to the
    // base file name.
    export(new PngImageFormat(), "tiled.png", o -> {
      o.set("TILING_ACTIVE", true);
      o.set("TILE_COLUMN_COUNT", 3);
      o.set("TILE_ROW_COUNT", 2);
      o.set("GENERATE_HTML_TABLE", true);
    });
    int width = 0;
    int height = 0;
    for (int row = 0; row < 2; row++) {
      for (int column = 0; column < 3; column++) {
        BufferedImage tile = ImageIO.read(dir.resolve("tiled_" + row + "_" + column + ".png").toFile());
        if (row == 0) width += tile.getWidth();
        if (column == 0) height += tile.getHeight();
      }
    }
    // Summing tile widths along row 0 and heights down column 0 gives the full 290 x 170 image, so
    // tiles neither overlap nor drop pixels.
    assertEquals(290, width);
    assertEquals(170, height);
    // Tile (0, 0) holds the image's top-left corner at the same offsets as an untiled export.
    assertColor(RED, ImageIO.read(dir.resolve("tiled_0_0.png").toFile()), 15 + 8, 15 + 8, 0);
    // With tiling on, no single image is written under the base name.
    assertFalse(Files.exists(dir.resolve("tiled.png")));

    String html = Files.readString(dir.resolve("tiled.html"));
    // Splitting with limit -1 keeps trailing empty parts, so the part count minus one counts
    // occurrences: one table row per tile row and one img per tile.
    assertEquals(2, html.split("<tr>", -1).length - 1);
    assertEquals(6, html.split("<img ", -1).length - 1);
    // Row 0's last tile appears before row 1's first, so rows are written in order.
    assertTrue(html.indexOf("tiled_0_2.png") < html.indexOf("tiled_1_0.png"));
  }

  @Test
  void anOpaqueGifOfAViewWithAnotherPainterIsWritten() throws IOException {
    LayoutGraph graph = sample();
    // An empty painter replaces the PAPER background painter.
    viewOf(graph).setPainter(g -> { });
    BufferedImage image = ImageIO.read(export(new GifOutputFormat(), graph, "p.gif", o -> { }));
    assertNotNull(image);
    assertColor(RED, image, 15 + 8, 15 + 8, 8);
    assertColor(Color.WHITE, image, 2, 2, 0); // opaque, as PNG, BMP and JPEG
    BufferedImage clear = ImageIO.read(export(new GifOutputFormat(), graph, "t.gif",
      o -> o.set("TRANSPARENT_BACKGROUND", true)));
    // With the option set, the same view yields a transparent background.
    assertEquals(0, new Color(clear.getRGB(2, 2), true).getAlpha());
  }

  @Test
  void anUnwritableTargetIsReportedAndTheViewRestored() throws IOException {
    LayoutGraph graph = sample();
    GraphCanvas view = viewOf(graph);
    BackgroundPainter painter = (BackgroundPainter) view.getPainter();
    PngImageFormat format = new PngImageFormat();
    List<LayoutEvent> events = new ArrayList<>();
    format.addListener((StageListener) events::add);
    // Kept so the test can check afterwards that the format still holds this same settings object.
    Object settings = format.getFormatSettings();

    // The directory missing/dir does not exist, so the write fails on the tiling path.
    export(format, graph, "missing/dir/g.png", o -> o.set("TILING_ACTIVE", true));

    // The failure reaches the listener once rather than being thrown out of executeInline.
    assertEquals(1, events.size());
    assertTrue(events.get(0).getCause() instanceof IOException);
    // After the failed export, the graph's scene context and the painter's render context still
    // refer to the original view, and the format still holds its original ImageIoSettings object.
    assertSame(view, graph.getSceneContext());
    assertSame(view, painter.getRenderContext());
    assertSame(settings, format.getFormatSettings());
    assertTrue(format.getFormatSettings() instanceof ImageIoSettings);
  }
}
