/*
 * Converts between a graph and GraphML through the DOM. Reading parses the document, maps each
 * declared key id to a name such as node.x, collects the nodes and edges of the first graph
 * element into a GraphContent and then replaces the graph's content with it. Writing declares the
 * keys of KEYS and emits one node element and one edge element per GraphContent entry, with node
 * ids n0, n1 and so on that the edges refer to. Every reading error surfaces as an IOException
 * before the graph changes.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.editor.LayoutGraph;

/**
 * Reads and writes GraphML: <code>&lt;graphml&gt;&lt;key/&gt;...&lt;graph
 * edgedefault="directed"&gt;&lt;node id&gt;&lt;data key&gt;</code>. Nodes carry label, x, y (upper-left
 * corner), width, height and fill; edges carry label and bends ("x,y x,y ..."). Data with keys
 * not declared here is ignored when reading.
 */
public class GraphMlSettings extends FormatSettings {
  static final String NS = "http://graphml.graphdrawing.org/xmlns";

  /**
   * Each row is key id, element kind, attribute name and type, written as one key element; reading
   * does not rely on these ids but on the for and attr.name of the document's own keys.
   */
  private static final String[][] KEYS = {
    { "d0", "node", "label", "string" },
    { "d1", "node", "x", "double" },
    { "d2", "node", "y", "double" },
    { "d3", "node", "width", "double" },
    { "d4", "node", "height", "double" },
    { "d5", "node", "fill", "string" },
    { "d6", "edge", "label", "string" },
    { "d7", "edge", "bends", "string" },
  };

  protected void read(LayoutGraph graph, InputStream in) throws IOException {
    Document doc;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      // A document with a DOCTYPE declaration fails to parse and is reported as malformed GraphML.
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = f.newDocumentBuilder().parse(in);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("malformed GraphML: " + e.getMessage(), e);
    }
    Element root = doc.getDocumentElement();
    if (!"graphml".equals(root.getLocalName())) throw new IOException("no graphml document");

    // key id -> "node.label" etc.
    Map<String, String> keys = new HashMap<>();
    NodeList keyList = root.getElementsByTagNameNS("*", "key");
    for (int i = 0; i < keyList.getLength(); i++) {
      Element k = (Element) keyList.item(i);
      // A key with id d1, for node and attr.name x becomes d1 -> node.x; names not used below are
      // kept but never read.
      keys.put(k.getAttribute("id"), k.getAttribute("for") + "." + k.getAttribute("attr.name"));
    }
    NodeList graphs = root.getElementsByTagNameNS("*", "graph");
    if (graphs.getLength() == 0) throw new IOException("no graph element");
    // Only the first graph element in document order is read.
    Element g = (Element) graphs.item(0);

    GraphContent c = new GraphContent();
    Map<String, Integer> ids = new HashMap<>();
    // The lookup finds node elements at any depth below g, nested ones included.
    NodeList nodes = g.getElementsByTagNameNS("*", "node");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element e = (Element) nodes.item(i);
      GraphContent.NodeData n = new GraphContent.NodeData();
      // getAttribute gives an empty string for a missing id, so two nodes without ids count as
      // duplicates.
      if (ids.put(e.getAttribute("id"), c.nodes.size()) != null) {
        throw new IOException("duplicate node id " + e.getAttribute("id"));
      }
      Map<String, String> data = data(e, keys);
      n.label = data.get("node.label");
      try {
        // Coordinates and sizes that are absent keep the NodeData defaults.
        if (data.containsKey("node.x")) n.x = Double.parseDouble(data.get("node.x"));
        if (data.containsKey("node.y")) n.y = Double.parseDouble(data.get("node.y"));
        if (data.containsKey("node.width")) n.width = Double.parseDouble(data.get("node.width"));
        if (data.containsKey("node.height")) n.height = Double.parseDouble(data.get("node.height"));
      } catch (NumberFormatException ex) {
        throw new IOException("bad number in node " + e.getAttribute("id"));
      }
      if (data.containsKey("node.fill")) n.fill = GraphContent.fromHex(data.get("node.fill"));
      c.nodes.add(n);
    }
    NodeList edges = g.getElementsByTagNameNS("*", "edge");
    for (int i = 0; i < edges.getLength(); i++) {
      Element e = (Element) edges.item(i);
      GraphContent.EdgeData d = new GraphContent.EdgeData();
      Integer s = ids.get(e.getAttribute("source"));
      Integer t = ids.get(e.getAttribute("target"));
      // source and target must be ids of nodes read above.
      if (s == null || t == null) throw new IOException("edge refers to an unknown node");
      d.source = s.intValue();
      d.target = t.intValue();
      Map<String, String> data = data(e, keys);
      d.label = data.get("edge.label");
      String bends = data.get("edge.bends");
      if (bends != null && !bends.trim().isEmpty()) {
        try {
          // Points are separated by whitespace and coordinates by a comma: "10,20 30,40" gives two
          // bends.
          for (String p : bends.trim().split("\\s+")) {
            String[] xy = p.split(",");
            d.bends.add(new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) });
          }
        } catch (RuntimeException ex) {
          throw new IOException("bad bends: " + bends);
        }
      }
      c.edges.add(d);
    }
    // Every index came from the ids map, so each one names a node read above.
    c.applyTo(graph);
  }

  private static Map<String, String> data(Element e, Map<String, String> keys) {
    Map<String, String> map = new HashMap<>();
    NodeList list = e.getElementsByTagNameNS("*", "data");
    for (int i = 0; i < list.getLength(); i++) {
      Element d = (Element) list.item(i);
      String name = keys.get(d.getAttribute("key"));
      // Data elements with undeclared keys are skipped; when a name occurs twice, the later
      // element wins.
      if (name != null) map.put(name, d.getTextContent());
    }
    return map;
  }

  protected void write(LayoutGraph graph, OutputStream out) throws IOException {
    // Values come from a snapshot, so the graph is only read here.
    GraphContent c = GraphContent.of(graph);
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElementNS(NS, "graphml");
      doc.appendChild(root);
      for (String[] k : KEYS) {
        Element key = doc.createElementNS(NS, "key");
        key.setAttribute("id", k[0]);
        key.setAttribute("for", k[1]);
        key.setAttribute("attr.name", k[2]);
        key.setAttribute("attr.type", k[3]);
        root.appendChild(key);
      }
      Element g = doc.createElementNS(NS, "graph");
      g.setAttribute("id", "G");
      g.setAttribute("edgedefault", "directed");
      root.appendChild(g);
      for (int i = 0; i < c.nodes.size(); i++) {
        GraphContent.NodeData n = c.nodes.get(i);
        Element e = doc.createElementNS(NS, "node");
        e.setAttribute("id", "n" + i);
        if (n.label != null) add(doc, e, "d0", n.label);
        // Numbers are written with String.valueOf and read back by Double.parseDouble.
        add(doc, e, "d1", String.valueOf(n.x));
        add(doc, e, "d2", String.valueOf(n.y));
        add(doc, e, "d3", String.valueOf(n.width));
        add(doc, e, "d4", String.valueOf(n.height));
        add(doc, e, "d5", GraphContent.toHex(n.fill));
        g.appendChild(e);
      }
      for (int i = 0; i < c.edges.size(); i++) {
        GraphContent.EdgeData d = c.edges.get(i);
        Element e = doc.createElementNS(NS, "edge");
        e.setAttribute("id", "e" + i);
        // Source and target use the same n-prefixed positions as the node ids.
        e.setAttribute("source", "n" + d.source);
        e.setAttribute("target", "n" + d.target);
        if (d.label != null) add(doc, e, "d6", d.label);
        if (!d.bends.isEmpty()) {
          StringBuilder sb = new StringBuilder();
          // The length check puts a space before every point but the first.
          for (double[] p : d.bends) sb.append(sb.length() > 0 ? " " : "").append(p[0]).append(',').append(p[1]);
          add(doc, e, "d7", sb.toString());
        }
        g.appendChild(e);
      }
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      // The indented UTF-8 document is written straight into out.
      t.transform(new DOMSource(doc), new StreamResult(out));
    } catch (ParserConfigurationException | TransformerException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }

  /**
   * Appends a data element that refers to a key id of KEYS and holds the value as text.
   */
  private static void add(Document doc, Element parent, String key, String value) {
    Element d = doc.createElementNS(NS, "data");
    d.setAttribute("key", key);
    d.setTextContent(value);
    parent.appendChild(d);
  }
}
