// Stand-in for the host IDE API: JDOM helpers (emptiness, reading and writing XML).
package com.intellij.openapi.util;

import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JDOMUtil {
    private JDOMUtil() {
    }

    /** True when the element is null or has no attributes, no children and no text. */
    public static boolean isEmpty(Element element) {
        return element == null
               || element.getAttributes().isEmpty() && element.getChildren().isEmpty() && element.getTextTrim().isEmpty();
    }

    public static Element load(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return load(in);
        }
    }

    /**
     * Malformed XML comes out here as an IOException wrapping the parser's error, where the host's
     * JDOMUtil.load throws JDOMException.
     */
    public static Element load(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(in);
            return toElement(document.getDocumentElement());
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element toElement(org.w3c.dom.Element dom) {
        Element element = new Element(dom.getTagName());
        NamedNodeMap attributes = dom.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList children = dom.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof org.w3c.dom.Element) element.addContent(toElement((org.w3c.dom.Element) child));
            else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (!child.getNodeValue().isBlank()) element.addContent(child.getNodeValue());
            }
        }
        return element;
    }

    public static void write(Element element, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.writeString(file, writeElement(element), StandardCharsets.UTF_8);
    }

    public static String writeElement(Element element) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(toDom(document, element));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static org.w3c.dom.Element toDom(Document document, Element element) {
        org.w3c.dom.Element dom = document.createElement(element.getName());
        for (Attribute attribute : element.getAttributes()) {
            dom.setAttribute(attribute.getName(), attribute.getValue());
        }
        // All of the element's direct text is written ahead of its children, so text placed
        // between child elements loses its position, unlike the host's writer, which keeps mixed
        // content in order.
        if (!element.getText().isEmpty()) dom.appendChild(document.createTextNode(element.getText()));
        for (Element child : element.getChildren()) {
            dom.appendChild(toDom(document, child));
        }
        return dom;
    }
}
