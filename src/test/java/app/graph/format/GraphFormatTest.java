/*
 * Checks that each graph reader and writer pair reproduces the same sample graph. A writer saves
 * the sample to a file in a per-test temporary directory. A fresh graph is then filled by the
 * matching reader from the same URL and compared with a newly built sample. Formats that carry
 * only labels and topology are compared without bounds, colours and bends. The last test checks
 * that a missing URL throws, while a missing file or malformed input is sent to registered
 * listeners and leaves the target graph as it was.
 */
package app.graph.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.editor.LayoutGraph;
import app.layout.transform.LayoutEvent;
import app.layout.transform.StageListener;
import app.reflect.Node;
import app.reflect.Vertex;

class GraphFormatTest {
  /**
   * JUnit injects a new temporary directory for each test, so the fixed file names in different
   * tests never collide.
   */
  @TempDir
  Path dir;

  /** Three labelled nodes with their own bounds and colour; two edges, one labelled with a bend. */
  private static LayoutGraph sample() {
    LayoutGraph g = new LayoutGraph();
    for (int i = 0; i < 3; i++) {
      Vertex v = g.createVertex();
      g.viewOf(v).setLabelText("n" + i);
      // Vertex i gets bounds (10+100i, 20i, 40+i, 30+i), so n2 lies at (210, 40) with size 42 x
      // 32; every node differs in each bound and in the green channel of its colour, so a reader
      // that mixes nodes up fails the comparison.
      g.viewOf(v).setBounds(new Rectangle2D.Double(10 + 100 * i, 20 * i, 40 + i, 30 + i));
      g.viewOf(v).setFillColor(new Color(200, 10 * i, 30));
    }
    Node e = g.createEdge(g.getVertex(0), g.getVertex(1));
    g.getRealizer(e).setLabelText("first edge");
    g.getRealizer(e).addBend(55.5, 70);
    g.createEdge(g.getVertex(2), g.getVertex(0));
    return g;
  }

  private URL url(String name) throws IOException {
    return dir.resolve(name).toUri().toURL();
  }

  /**
   * The writer and the reader each need their URL set before executeInline; because the written
   * graph is a fresh sample, the graph that is read can be compared with another fresh sample.
   */
  private static LayoutGraph roundTrip(AbstractGraphFormat out, AbstractGraphFormat in, URL url) {
    out.setUrl(url);
    out.executeInline(sample());
    LayoutGraph read = new LayoutGraph();
    in.setUrl(url);
    in.executeInline(read);
    return read;
  }

  /**
   * Passing geometry false skips bounds, fill colours and bends, leaving counts, labels, edge ends
   * and the second edge's missing label.
   */
  private static void assertSameGraph(LayoutGraph read, boolean geometry) {
    LayoutGraph expected = sample();
    assertEquals(3, read.nodeCount());
    assertEquals(2, read.edgeCount());
    for (int i = 0; i < 3; i++) {
      assertEquals("n" + i, read.viewOf(read.getVertex(i)).getLabelText());
      if (geometry) {
        assertEquals(expected.viewOf(expected.getVertex(i)).getBounds(), read.viewOf(read.getVertex(i)).getBounds());
        assertEquals(expected.viewOf(expected.getVertex(i)).getFillColor(), read.viewOf(read.getVertex(i)).getFillColor());
      }
    }
    Node e0 = read.getEdge(0);
    // Vertex and edge indices follow creation order, so edge 0 must run from vertex 0 to vertex 1.
    assertEquals(0, e0.source().index());
    assertEquals(1, e0.target().index());
    assertEquals("first edge", read.getRealizer(e0).getLabelText());
    assertEquals(2, read.getEdge(1).source().index());
    assertNull(read.getRealizer(read.getEdge(1)).getLabelText());
    if (geometry) {
      assertEquals(1, read.getRealizer(e0).bendCount());
      assertEquals(55.5, read.getRealizer(e0).bends().bend().getX());
    }
  }

  @Test
  void gmlRoundTrip() throws IOException {
    URL url = url("g.gml");
    LayoutGraph read = roundTrip(new GmlPlainOutputFormat(), new GmlInputFormat(), url);
    // The plain GML writer emits text in which the graph key's list opens on the following line.
    assertTrue(Files.readString(Path.of(url.getPath())).contains("graph\n["));
    assertSameGraph(read, true);
  }

  @Test
  void xgmlRoundTrip() throws IOException {
    URL url = url("g.xgml");
    // The GML output format is paired with the XGML reader, and the written file must hold an XML
    // section element named graph.
    LayoutGraph read = roundTrip(new GmlOutputFormat(), new XgmlInputFormat(), url);
    assertTrue(Files.readString(Path.of(url.getPath())).contains("<section name=\"graph\">"));
    assertSameGraph(read, true);
  }

  @Test
  void graphMlAndZippedGraphMlRoundTrip() throws IOException {
    assertSameGraph(roundTrip(new GraphMlOutputFormat(), new GraphMlInputFormat(), url("g.graphml")), true);
    URL zipped = url("g.graphmlz");
    assertSameGraph(roundTrip(new ZipGraphMlOutputFormat(), new ZipGraphMlInputFormat(), zipped), true);
    byte[] head = Files.readAllBytes(Path.of(zipped.getPath()));
    // 0x1f 0x8b is the GZIP header, so the zipped GraphML file is compressed rather than plain
    // XML.
    assertEquals(0x1f, head[0] & 0xff);
    assertEquals(0x8b, head[1] & 0xff);
  }

  @Test
  void tgfRoundTripAndLabelOptions() throws IOException {
    URL url = url("g.tgf");
    // TGF keeps only labels and edge ends, so geometry is not compared.
    assertSameGraph(roundTrip(new TgfOutputFormat(), new TgfInputFormat(), url), false);

    // Node labels left out on writing, edge labels dropped on reading.
    TgfOutputFormat out = new TgfOutputFormat();
    out.getSettings().set(TgfOutputFormat.IGNORE_NODE_LABELS_KEY, Boolean.TRUE);
    out.setUrl(url);
    out.executeInline(sample());
    // In the expected text, node ids start at 1 and carry no label, and a "#" line separates nodes
    // from edges. Each edge line holds source id, target id and label; the second edge has no
    // label, so its line ends after the ids.
    assertEquals("1\n2\n3\n#\n1 2 first edge\n3 1\n", Files.readString(Path.of(url.getPath())));
    TgfInputFormat in = new TgfInputFormat();
    in.getSettings().set(TgfInputFormat.IGNORE_EDGE_LABELS_KEY, Boolean.TRUE);
    in.setUrl(url);
    LayoutGraph read = new LayoutGraph();
    in.executeInline(read);
    assertEquals(3, read.nodeCount());
    // The label written for edge 0 is discarded on reading, while the nodes are still created.
    assertNull(read.getRealizer(read.getEdge(0)).getLabelText());
  }

  @Test
  void ygfRoundTrip() throws IOException {
    assertSameGraph(roundTrip(new YgfOutputFormat(), new YgfInputFormat(), url("g.ygf")), true);
  }

  @Test
  void errorsAreReportedNotSwallowed() throws IOException {
    // No URL at all: the caller gets the exception.
    IllegalStateException noUrl = assertThrows(IllegalStateException.class,
      () -> new GmlInputFormat().executeInline(new LayoutGraph()));
    // Without setUrl, executeInline throws instead of reporting to listeners.
    assertEquals("No URL given", noUrl.getMessage());

    // A missing file and a malformed document reach the listeners; the graph stays as it was.
    List<LayoutEvent> events = new ArrayList<>();
    // Both readers share one listener, so the events list holds the missing-file report first and
    // the malformed-file report second.
    StageListener listener = events::add;
    LayoutGraph graph = sample();

    GraphMlInputFormat missing = new GraphMlInputFormat();
    missing.addListener(listener);
    missing.setUrl(new File(dir.toFile(), "missing.graphml").toURI().toURL());
    missing.executeInline(graph);

    Path bad = dir.resolve("bad.gml");
    // The edge targets id 7, which no node declares, so the document is malformed.
    Files.writeString(bad, "graph [ node [ id 0 ] edge [ source 0 target 7 ] ]");
    GmlInputFormat malformed = new GmlInputFormat();
    malformed.addListener(listener);
    malformed.setUrl(bad.toUri().toURL());
    malformed.executeInline(graph);

    // Each failing read produces exactly one event; only the first event is checked for the FATAL
    // type.
    assertEquals(2, events.size());
    assertEquals(LayoutEvent.FATAL, events.get(0).getType());
    assertTrue(events.get(0).getCause() instanceof FileNotFoundException);
    assertTrue(events.get(1).getCause() instanceof IOException);
    // graph was the sample before both failed reads, so passing the full comparison shows neither
    // read added or changed nodes, edges or their properties.
    assertSameGraph(graph, true);
  }
}
