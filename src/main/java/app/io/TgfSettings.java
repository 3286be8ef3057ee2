/*
 * Converts between TGF text and a graph through a GraphContent: reading collects nodes and edges
 * line by line and applies them to the graph at the end, and writing prints the graph's nodes, the
 * separator and then its edges. File ids map to node list indices on reading; on writing, each
 * index plus one becomes the id.
 */
package app.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.editor.LayoutGraph;

/**
 * Reads and writes TGF, the Trivial Graph Format: one line <code>id label</code> per node, a line
 * <code>#</code>, then one line <code>source target label</code> per edge. Labels may be left out;
 * the ignore flags leave them out on writing and drop them on reading.
 */
public class TgfSettings extends FormatSettings {
  private boolean ignoreNodeLabels;
  private boolean ignoreEdgeLabels;

  public void setIgnoreNodeLabels(boolean ignore) {
    this.ignoreNodeLabels = ignore;
  }

  public void setIgnoreEdgeLabels(boolean ignore) {
    this.ignoreEdgeLabels = ignore;
  }

  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    GraphContent c = new GraphContent();
    // Maps each file id to its node's index in c.nodes; edges are resolved through it, so an edge
    // can name only nodes listed before the separator.
    Map<String, Integer> ids = new HashMap<>();
    boolean edges = false;
    int lineNo = 0;
    for (String line; (line = r.readLine()) != null; ) {
      lineNo++;
      String t = line.trim();
      if (t.isEmpty()) continue;
      // Only the first # switches to edges; a later # line is split as an edge line and fails as
      // an edge without target.
      if (!edges && t.equals("#")) {
        edges = true;
        continue;
      }
      // The split limit keeps spaces inside labels: "3 7 a b" gives 3, 7 and "a b".
      String[] parts = t.split("\\s+", edges ? 3 : 2);
      if (!edges) {
        // put returns the earlier index, so a second line with id 3 throws instead of replacing
        // the first node.
        if (ids.put(parts[0], c.nodes.size()) != null) {
          throw new IOException("line " + lineNo + ": duplicate node id " + parts[0]);
        }
        GraphContent.NodeData n = new GraphContent.NodeData();
        if (parts.length > 1 && !ignoreNodeLabels) n.label = parts[1];
        c.nodes.add(n);
      } else {
        if (parts.length < 2) throw new IOException("line " + lineNo + ": edge without target");
        Integer source = ids.get(parts[0]);
        Integer target = ids.get(parts[1]);
        if (source == null || target == null) throw new IOException("line " + lineNo + ": unknown node");
        GraphContent.EdgeData e = new GraphContent.EdgeData();
        e.source = source.intValue();
        e.target = target.intValue();
        if (parts.length > 2 && !ignoreEdgeLabels) e.label = parts[2];
        c.edges.add(e);
      }
    }
    c.applyTo(graph);
  }

  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    GraphContent c = GraphContent.of(graph);
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    for (int i = 0; i < c.nodes.size(); i++) {
      String label = c.nodes.get(i).label;
      // Ids are 1-based positions, so reading maps them back to the same indices; line breaks in
      // labels become spaces so a label cannot split its line.
      w.write((i + 1) + (label != null && !ignoreNodeLabels ? " " + oneLine(label) : "") + "\n");
    }
    w.write("#\n");
    for (GraphContent.EdgeData e : c.edges) {
      w.write((e.source + 1) + " " + (e.target + 1)
        + (e.label != null && !ignoreEdgeLabels ? " " + oneLine(e.label) : "") + "\n");
    }
    w.flush();
  }

  private static String oneLine(String s) {
    return s.replace('\n', ' ').replace('\r', ' ');
  }
}
