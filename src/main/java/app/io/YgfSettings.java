package app.io;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.editor.LayoutGraph;

/**
 * Reads and writes YGF, the library's own binary format (big-endian data streams):
 * the magic "YGF" and version 1; the node count, then per node x, y, width, height (doubles),
 * the fill colour (int RGB) and the label (a flag and UTF text); the edge count, then per edge
 * source and target index (ints), the label, and the bend count and the bends (double pairs).
 */
public class YgfSettings extends FormatSettings {
  /**
   * The three letters and version 1 are packed into one int, so another version fails as "no YGF
   * document".
   */
  private static final int MAGIC = ('Y' << 24) | ('G' << 16) | ('F' << 8) | 1;

  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    DataInputStream d = new DataInputStream(in);
    GraphContent c = new GraphContent();
    try {
      if (d.readInt() != MAGIC) throw new IOException("no YGF document");
      // The count check rejects only negative counts.
      int n = count(d.readInt());
      for (int i = 0; i < n; i++) {
        GraphContent.NodeData node = new GraphContent.NodeData();
        node.x = d.readDouble();
        node.y = d.readDouble();
        node.width = d.readDouble();
        node.height = d.readDouble();
        // Color(int) ignores the alpha bits that getRGB writes, so fills read back opaque.
        node.fill = new Color(d.readInt());
        // A flag of false means null, so a null label and an empty label stay distinct.
        node.label = d.readBoolean() ? d.readUTF() : null;
        c.nodes.add(node);
      }
      int m = count(d.readInt());
      for (int i = 0; i < m; i++) {
        GraphContent.EdgeData e = new GraphContent.EdgeData();
        e.source = d.readInt();
        e.target = d.readInt();
        e.label = d.readBoolean() ? d.readUTF() : null;
        int b = count(d.readInt());
        // Java evaluates arguments left to right, so x is read before y, matching the write order.
        for (int j = 0; j < b; j++) e.bends.add(new double[] { d.readDouble(), d.readDouble() });
        c.edges.add(e);
      }
    } catch (EOFException e) {
      // End of data anywhere in the document is reported as truncation.
      throw new IOException("truncated YGF document", e);
    }
    // The graph changes only after the whole document is read and validated.
    c.validate();
    c.applyTo(graph);
  }

  private static int count(int n) throws IOException {
    if (n < 0) throw new IOException("bad count " + n);
    return n;
  }

  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    GraphContent c = GraphContent.of(graph);
    DataOutputStream d = new DataOutputStream(out);
    d.writeInt(MAGIC);
    d.writeInt(c.nodes.size());
    for (GraphContent.NodeData n : c.nodes) {
      d.writeDouble(n.x);
      d.writeDouble(n.y);
      d.writeDouble(n.width);
      d.writeDouble(n.height);
      d.writeInt(n.fill.getRGB());
      label(d, n.label);
    }
    d.writeInt(c.edges.size());
    for (GraphContent.EdgeData e : c.edges) {
      d.writeInt(e.source);
      d.writeInt(e.target);
      label(d, e.label);
      d.writeInt(e.bends.size());
      for (double[] p : e.bends) {
        d.writeDouble(p[0]);
        d.writeDouble(p[1]);
      }
    }
    // The stream is flushed but not closed, so it stays with the caller.
    d.flush();
  }

  private static void label(DataOutputStream d, String label) throws IOException {
    d.writeBoolean(label != null);
    // writeUTF throws for labels longer than 65535 bytes in modified UTF-8.
    if (label != null) d.writeUTF(label);
  }
}
