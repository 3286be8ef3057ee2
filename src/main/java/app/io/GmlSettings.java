/*
 * Converts between a graph and GML text in two passes. Reading tokenizes the whole stream, parses
 * it into a tree of Section lists, turns the tree's graph section into a GraphContent and only
 * then replaces the graph. Writing takes a GraphContent snapshot of the graph, builds the same
 * kind of tree and prints it with indentation. Node ids in a document are mapped to positions in
 * node order, and edges must refer to ids declared by node sections. A malformed token, value or
 * reference ends reading with an IOException before the graph is touched.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.LayoutGraph;

/**
 * Reads and writes GML, the Graph Modelling Language:
 * <pre>graph [ directed 1 node [ id 0 label "A" graphics [ x 15.0 y 15.0 w 30.0 h 30.0
 * fill "#FFFFFF" ] ] edge [ source 0 target 1 label "e" graphics [ Line [ point [ x 1.0
 * y 2.0 ] ] ] ] ]</pre>
 * Graphics x and y are the centre of a node. The GML tree is also the content of XGML
 * ({@link XgmlSettings}), which only spells it in XML.
 */
public class GmlSettings extends FormatSettings {

  /** A list of GML key-value pairs; a value is a Long, a Double, a String or a Section. */
  protected static class Section {
    /**
     * Keys and values are parallel lists kept in insertion order, so a key may repeat, as node and
     * edge do inside graph.
     */
    final List<String> keys = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    Section add(String key, Object value) {
      keys.add(key);
      values.add(value);
      return this;
    }

    /**
     * Returns the value of the first entry with the key, or null when there is none; later
     * duplicates are reached only through sections.
     */
    Object get(String key) {
      int i = keys.indexOf(key);
      return i < 0 ? null : values.get(i);
    }

    /**
     * Gives null both when the key is absent and when its first value is not a list, so a scalar
     * where a list belongs is treated as missing.
     */
    Section section(String key) {
      Object v = get(key);
      return v instanceof Section ? (Section) v : null;
    }

    /**
     * Collects every list under the key in document order and skips entries whose value is a
     * scalar.
     */
    List<Section> sections(String key) {
      List<Section> list = new ArrayList<>();
      for (int i = 0; i < keys.size(); i++) {
        if (keys.get(i).equals(key) && values.get(i) instanceof Section) {
          list.add((Section) values.get(i));
        }
      }
      return list;
    }
  }

  /**
   * The graph is replaced only after the whole tree has been converted and checked, so a failure
   * in parse, toContent or validate leaves it unchanged.
   */
  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    GraphContent content = toContent(parse(in));
    content.validate();
    content.applyTo(graph);
  }

  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    print(toTree(GraphContent.of(graph)), out);
  }

  // ---------------------------------------------------------------------
  // tree <-> graph content
  // ---------------------------------------------------------------------

  static Section toTree(GraphContent c) {
    Section g = new Section().add("directed", Long.valueOf(1));
    for (int i = 0; i < c.nodes.size(); i++) {
      GraphContent.NodeData n = c.nodes.get(i);
      // Ids are written as positions 0..n-1 in the content's order, which are also the indices the
      // edges carry, so source and target need no translation.
      Section node = new Section().add("id", Long.valueOf(i));
      if (n.label != null) node.add("label", n.label);
      // Stored positions are upper-left corners but GML wants the centre: a node at x 0 with width
      // 30 is written as x 15.0.
      node.add("graphics", new Section()
        .add("x", Double.valueOf(n.x + n.width / 2))
        .add("y", Double.valueOf(n.y + n.height / 2))
        .add("w", Double.valueOf(n.width))
        .add("h", Double.valueOf(n.height))
        .add("fill", GraphContent.toHex(n.fill)));
      g.add("node", node);
    }
    for (GraphContent.EdgeData e : c.edges) {
      Section edge = new Section()
        .add("source", Long.valueOf(e.source))
        .add("target", Long.valueOf(e.target));
      if (e.label != null) edge.add("label", e.label);
      // An edge without bends gets no graphics section at all.
      if (!e.bends.isEmpty()) {
        Section line = new Section();
        for (double[] p : e.bends) {
          line.add("point", new Section().add("x", Double.valueOf(p[0])).add("y", Double.valueOf(p[1])));
        }
        edge.add("graphics", new Section().add("Line", line));
      }
      g.add("edge", edge);
    }
    return new Section().add("Creator", "app").add("graph", g);
  }

  static GraphContent toContent(Section root) throws IOException {
    Section g = root.section("graph");
    if (g == null) throw new IOException("no graph section");
    GraphContent c = new GraphContent();
    // Maps each GML id to the node's position in the content; a second node with the same id is
    // rejected.
    Map<Long, Integer> ids = new HashMap<>();
    for (Section node : g.sections("node")) {
      GraphContent.NodeData n = new GraphContent.NodeData();
      Object id = node.get("id");
      if (!(id instanceof Long)) throw new IOException("node without an integer id");
      if (ids.put((Long) id, c.nodes.size()) != null) throw new IOException("duplicate node id " + id);
      Object label = node.get("label");
      if (label != null) n.label = label.toString();
      Section gr = node.section("graphics");
      if (gr != null) {
        // Width and height are read before x and y because the centre is turned into a corner with
        // the node's width: x 50 with w 20 gives a corner at 40, and without w the default width
        // 30 gives 35.
        if (gr.get("w") != null) n.width = number(gr.get("w"));
        if (gr.get("h") != null) n.height = number(gr.get("h"));
        if (gr.get("x") != null) n.x = number(gr.get("x")) - n.width / 2;
        if (gr.get("y") != null) n.y = number(gr.get("y")) - n.height / 2;
        // The value goes through toString, so both a quoted string such as "#FF8000" and a bare
        // number reach Color.decode.
        if (gr.get("fill") != null) n.fill = GraphContent.fromHex(gr.get("fill").toString());
      }
      c.nodes.add(n);
    }
    for (Section edge : g.sections("edge")) {
      GraphContent.EdgeData e = new GraphContent.EdgeData();
      // An id that is a Double, such as source 1.0, matches no Long key and is reported as an
      // unknown node.
      e.source = index(ids, edge.get("source"));
      e.target = index(ids, edge.get("target"));
      Object label = edge.get("label");
      if (label != null) e.label = label.toString();
      Section gr = edge.section("graphics");
      Section line = gr == null ? null : gr.section("Line");
      if (line != null) {
        for (Section p : line.sections("point")) {
          // A point without x or y fails in number with a null value.
          e.bends.add(new double[] { number(p.get("x")), number(p.get("y")) });
        }
      }
      c.edges.add(e);
    }
    return c;
  }

  private static int index(Map<Long, Integer> ids, Object id) throws IOException {
    Integer i = ids.get(id);
    if (i == null) throw new IOException("edge refers to an unknown node: " + id);
    return i.intValue();
  }

  /**
   * Accepts both Long and Double, so integer coordinates such as x 15 are allowed.
   */
  private static double number(Object v) throws IOException {
    if (!(v instanceof Number)) throw new IOException("number expected: " + v);
    return ((Number) v).doubleValue();
  }

  // ---------------------------------------------------------------------
  // GML text
  // ---------------------------------------------------------------------

  /** Parses a document into its top-level list. */
  protected Section parse(InputStream in) throws IOException {
    // The whole document is read into memory first, because the tokenizer works on one string.
    Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
    Tokens t = new Tokens(sb.toString());
    Section s = list(t);
    // list stops at a ']', so an unmatched closing bracket at top level is still pending and is
    // reported here.
    if (t.peek() != null) throw new IOException("unexpected '" + t.peek() + "' at top level");
    return s;
  }

  private static Section list(Tokens t) throws IOException {
    Section s = new Section();
    // Runs until end of input or a ']', which is left for the caller to consume.
    for (String tok = t.peek(); tok != null && !tok.equals("]"); tok = t.peek()) {
      t.next();
      // Rejects tokens that cannot start a key, such as a number, a quoted string or '['.
      if (!Character.isLetter(tok.charAt(0)) && tok.charAt(0) != '_') {
        throw new IOException("key expected at '" + tok + "'");
      }
      String v = t.next();
      if (v == null) throw new IOException("value missing for " + tok);
      if (v.equals("[")) {
        s.add(tok, list(t));
        // The nested list returns at its ']', which must be consumed here; at end of input next
        // gives null and this check fails.
        if (!"]".equals(t.next())) throw new IOException("']' missing after " + tok);
      } else if (v.startsWith("\"")) {
        // Strips the quotes that the tokenizer keeps.
        s.add(tok, unescape(v.substring(1, v.length() - 1)));
      } else {
        try {
          // A '.', 'e' or 'E' marks a real number: 15.0 and 1e3 become Doubles, while 0 and -7
          // become Longs, the only kind a node id accepts.
          if (v.indexOf('.') >= 0 || v.indexOf('e') >= 0 || v.indexOf('E') >= 0) {
            s.add(tok, Double.valueOf(v));
          } else {
            s.add(tok, Long.valueOf(v));
          }
        } catch (NumberFormatException e) {
          throw new IOException("bad value for " + tok + ": " + v);
        }
      }
    }
    return s;
  }

  /** Splits GML text into keys, numbers, quoted strings (quotes kept), '[' and ']'. */
  private static final class Tokens {
    private final String s;
    private int pos;
    /**
     * One token of lookahead; null means none is buffered, and at end of input read keeps
     * answering null.
     */
    private String peeked;

    Tokens(String s) {
      this.s = s;
    }

    String peek() throws IOException {
      if (peeked == null) peeked = read();
      return peeked;
    }

    String next() throws IOException {
      String t = peek();
      peeked = null;
      return t;
    }

    private String read() throws IOException {
      // Skips whitespace and comments that run from '#' to the end of the line.
      while (pos < s.length()) {
        char c = s.charAt(pos);
        if (Character.isWhitespace(c)) {
          pos++;
        } else if (c == '#' ) {
          while (pos < s.length() && s.charAt(pos) != '\n') pos++;
        } else {
          break;
        }
      }
      if (pos >= s.length()) return null;
      char c = s.charAt(pos);
      // Brackets are single tokens even when they touch other text.
      if (c == '[' || c == ']') {
        pos++;
        return String.valueOf(c);
      }
      int start = pos;
      if (c == '"') {
        // A string ends at the next quote, with no escape character, which is why printing writes
        // quotes inside values as &quot;.
        int end = s.indexOf('"', pos + 1);
        if (end < 0) throw new IOException("unterminated string");
        pos = end + 1;
        return s.substring(start, pos);
      }
      // Other tokens run until whitespace, a bracket or a quote: "y 2.0]" yields y, 2.0 and ].
      while (pos < s.length() && !Character.isWhitespace(s.charAt(pos))
          && "[]\"".indexOf(s.charAt(pos)) < 0) {
        pos++;
      }
      return s.substring(start, pos);
    }
  }

  /** Writes a top-level list as GML text. */
  protected void print(Section root, OutputStream out) throws IOException {
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    print(root, w, "");
    // Flushes without closing, so the stream stays with its owner while no characters remain
    // buffered in the writer.
    w.flush();
  }

  private static void print(Section s, Writer w, String indent) throws IOException {
    for (int i = 0; i < s.keys.size(); i++) {
      Object v = s.values.get(i);
      w.write(indent + s.keys.get(i));
      // A list goes between bracket lines of its own, its entries indented by two more spaces.
      if (v instanceof Section) {
        w.write("\n" + indent + "[\n");
        print((Section) v, w, indent + "  ");
        w.write(indent + "]\n");
      } else if (v instanceof String) {
        w.write(" \"" + escape((String) v) + "\"\n");
      } else {
        // Longs and Doubles print through toString; a finite Double always shows a '.' or 'E', as
        // in 15.0 or 1.0E10, so it is read back as a Double.
        w.write(" " + v + "\n");
      }
    }
  }

  private static String escape(String s) {
    // '&' is replaced first, so the '&' of an inserted &quot; is not escaped a second time.
    return s.replace("&", "&amp;").replace("\"", "&quot;");
  }

  private static String unescape(String s) {
    // &amp; is undone last so that an '&' it yields cannot start a new &quot;: &amp;quot; becomes
    // &quot;, the text before escaping.
    return s.replace("&quot;", "\"").replace("&amp;", "&");
  }
}
