// Stand-in for JDOM: an XML element with attributes, child elements and text (generic child lists).
package org.jdom;

import java.util.ArrayList;
import java.util.List;

public class Element {
    private String myName;
    private final List<Attribute> myAttributes = new ArrayList<>();
    private final List<Element> myChildren = new ArrayList<>();
    private String myText = "";
    private Element myParent;

    /**
     * Any name is accepted here, unlike JDOM, which throws IllegalNameException for a name that is
     * not a legal XML name.
     */
    public Element(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public Element setName(String name) {
        myName = name;
        return this;
    }

    public List<Attribute> getAttributes() {
        return myAttributes;
    }

    public Attribute getAttribute(String name) {
        for (Attribute attribute : myAttributes) {
            if (attribute.getName().equals(name)) return attribute;
        }
        return null;
    }

    public String getAttributeValue(String name) {
        Attribute attribute = getAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    public String getAttributeValue(String name, String defaultValue) {
        String value = getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    public Element setAttribute(String name, String value) {
        Attribute attribute = getAttribute(name);
        if (attribute == null) myAttributes.add(new Attribute(name, value));
        else attribute.setValue(value);
        return this;
    }

    public Element addContent(Element child) {
        // JDOM throws IllegalAddException here, not IllegalStateException.
        if (child.myParent != null) throw new IllegalStateException("Element already has a parent: " + child.getName());
        child.myParent = this;
        myChildren.add(child);
        return this;
    }

    public Element addContent(String text) {
        myText = myText + text;
        return this;
    }

    public Element getChild(String name) {
        for (Element child : myChildren) {
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    public List<Element> getChildren() {
        return myChildren;
    }

    public List<Element> getChildren(String name) {
        List<Element> result = new ArrayList<>();
        for (Element child : myChildren) {
            if (child.getName().equals(name)) result.add(child);
        }
        return result;
    }

    public String getText() {
        return myText;
    }

    public String getTextTrim() {
        return myText.trim();
    }

    /**
     * In JDOM, setText also removes the child elements, while here they stay.
     */
    public Element setText(String text) {
        myText = text == null ? "" : text;
        return this;
    }

    @Override
    public String toString() {
        return "[Element: <" + myName + "/>]";
    }
}
