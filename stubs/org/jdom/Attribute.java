// Stand-in for JDOM: a named attribute value of an Element.
package org.jdom;

public class Attribute {
    private final String myName;
    private String myValue;

    /**
     * This stub does no name check, whereas JDOM rejects names that are not valid XML.
     */
    public Attribute(String name, String value) {
        myName = name;
        myValue = value;
    }

    public String getName() {
        return myName;
    }

    public String getValue() {
        return myValue;
    }

    public Attribute setValue(String value) {
        myValue = value;
        return this;
    }
}
