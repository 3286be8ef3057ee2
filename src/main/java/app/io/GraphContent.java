/*
 * Holds a graph's nodes and edges as plain data, with edges referring to nodes by list index.
 * Readers fill one completely before applyTo clears and refills a graph, and writers format a
 * snapshot taken by of.
 */
package app.io;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import app.editor.BendCursor;
import app.editor.EdgeRealizer;
import app.editor.Item;
import app.editor.LayoutGraph;
import app.reflect.Node;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.Vertex;

/**
 * The content of a graph file, read completely before it replaces a graph's content, so that a
 * malformed document leaves the graph as it was. Vertices are numbered 0..n-1 in graph order.
 */
class GraphContent {
  static class NodeData {
    String label;
    /**
     * x and y are the upper-left corner; a node given no size or fill keeps 30 by 30 and white.
     */
    double x, y, width = 30, height = 30;
    Color fill = Color.WHITE;
  }

  static class EdgeData {
    int source, target;
    String label;
    final List<double[]> bends = new ArrayList<>();
  }

  final List<NodeData> nodes = new ArrayList<>();
  final List<EdgeData> edges = new ArrayList<>();

  /** Reads the content of a graph. */
  static GraphContent of(LayoutGraph graph) {
    GraphContent c = new GraphContent();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Item item = graph.viewOf(nc.node());
      NodeData n = new NodeData();
      Rectangle2D.Double b = item.getBounds();
      n.x = b.x;
      n.y = b.y;
      n.width = b.width;
      n.height = b.height;
      n.fill = item.getFillColor();
      n.label = item.getLabelText();
      c.nodes.add(n);
    }
    for (NodeCursor2 ec = graph.edges(); ec.ok(); ec.next()) {
      Node e = ec.edge();
      EdgeRealizer r = graph.getRealizer(e);
      EdgeData d = new EdgeData();
      // Relies on vertex indices following the node cursor's order, so that source and target name
      // positions in nodes.
      d.source = e.source().index();
      d.target = e.target().index();
      d.label = r.getLabelText();
      for (BendCursor bc = r.bends(); bc.ok(); bc.next()) {
        d.bends.add(new double[] { bc.bend().getX(), bc.bend().getY() });
      }
      c.edges.add(d);
    }
    return c;
  }

  /** Checks that every edge joins two of the nodes. */
  void validate() throws java.io.IOException {
    for (EdgeData e : edges) {
      // applyTo looks vertices up by these indices after the graph has been cleared, so a bad
      // index has to be caught here first.
      if (e.source < 0 || e.source >= nodes.size() || e.target < 0 || e.target >= nodes.size()) {
        throw new java.io.IOException("edge refers to an unknown node");
      }
    }
  }

  /** Replaces the content of the graph with this one. */
  void applyTo(LayoutGraph graph) {
    // endUpdate runs in finally, so the update is closed even if creating an item or edge throws.
    graph.beginUpdate();
    try {
      graph.clear();
      // vs holds the new vertices by content index, so the edge indices select them directly.
      List<Vertex> vs = new ArrayList<>();
      for (NodeData n : nodes) {
        Vertex v = graph.createVertex();
        Item item = graph.viewOf(v);
        item.setBounds(new Rectangle2D.Double(n.x, n.y, n.width, n.height));
        item.setFillColor(n.fill);
        item.setLabelText(n.label);
        vs.add(v);
      }
      for (EdgeData d : edges) {
        Node e = graph.createEdge(vs.get(d.source), vs.get(d.target));
        EdgeRealizer r = graph.getRealizer(e);
        r.setLabelText(d.label);
        for (double[] p : d.bends) r.addBend(p[0], p[1]);
      }
    } finally {
      graph.endUpdate();
    }
  }

  static String toHex(Color c) {
    // Alpha is dropped: Color(255, 128, 0) gives #FF8000.
    return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
  }

  static Color fromHex(String s) throws java.io.IOException {
    try {
      // Color.decode also takes forms such as 0xFF8000 or a decimal value; other text becomes an
      // IOException.
      return Color.decode(s.trim());
    } catch (NumberFormatException e) {
      throw new java.io.IOException("bad colour: " + s);
    }
  }
}
