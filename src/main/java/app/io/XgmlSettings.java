/*
 * Maps the GML section tree of GmlSettings to and from XML with the JDK DOM parser and
 * transformer. Reading parses the document, checks that the root is a section element and converts
 * it recursively; writing builds a DOM under a new root section and serializes it indented as
 * UTF-8. Integers are held as Long and decimals as Double, and any type other than int or double
 * is read as text.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes XGML, the GML tree in XML: a list is a
 * <code>&lt;section name="key"&gt;</code>, a value an
 * <code>&lt;attribute key="key" type="int|double|String"&gt;value&lt;/attribute&gt;</code>, all
 * inside a root section named "xgml".
 */
public class XgmlSettings extends GmlSettings {

  protected Section parse(InputStream in) throws IOException {
    Document doc;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // Rejecting any DOCTYPE keeps the parser from resolving external entities or expanding
      // entity definitions from the input.
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = f.newDocumentBuilder().parse(in);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("malformed XGML: " + e.getMessage(), e);
    }
    Element root = doc.getDocumentElement();
    // The root's name attribute is not checked; its children become the top level of the returned
    // tree.
    if (!"section".equals(root.getTagName())) throw new IOException("XGML root is no section");
    return section(root);
  }

  private static Section section(Element e) throws IOException {
    Section s = new Section();
    NodeList children = e.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);
      // Text, comments and other non-element children are skipped, as are elements other than
      // section and attribute.
      if (!(n instanceof Element)) continue;
      Element c = (Element) n;
      if ("section".equals(c.getTagName())) {
        s.add(c.getAttribute("name"), section(c));
      } else if ("attribute".equals(c.getTagName())) {
        String type = c.getAttribute("type");
        String text = c.getTextContent();
        try {
          // Numbers are trimmed before parsing; text values are kept exactly as read.
          if ("int".equals(type)) s.add(c.getAttribute("key"), Long.valueOf(text.trim()));
          else if ("double".equals(type)) s.add(c.getAttribute("key"), Double.valueOf(text.trim()));
          else s.add(c.getAttribute("key"), text);
        } catch (NumberFormatException ex) {
          // A failed number parse becomes an IOException naming the declared type, as in "bad int
          // value: 1.5".
          throw new IOException("bad " + type + " value: " + text);
        }
      }
    }
    return s;
  }

  protected void print(Section root, OutputStream out) throws IOException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element e = doc.createElement("section");
      // The root is always named xgml; the tree's own keys start at its children, matching parse,
      // which ignores the root's name.
      e.setAttribute("name", "xgml");
      doc.appendChild(e);
      fill(doc, e, root);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.transform(new DOMSource(doc), new StreamResult(out));
    } catch (ParserConfigurationException | TransformerException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }

  private static void fill(Document doc, Element parent, Section s) {
    for (int i = 0; i < s.keys.size(); i++) {
      Object v = s.values.get(i);
      Element c;
      if (v instanceof Section) {
        c = doc.createElement("section");
        c.setAttribute("name", s.keys.get(i));
        fill(doc, c, (Section) v);
      } else {
        c = doc.createElement("attribute");
        c.setAttribute("key", s.keys.get(i));
        // Values that are neither Long nor Double are written as String through toString, so
        // reading them back gives text.
        c.setAttribute("type", v instanceof Long ? "int" : v instanceof Double ? "double" : "String");
        c.setTextContent(v.toString());
      }
      parent.appendChild(c);
    }
  }
}
