// Stand-in for the host IDE API: an inspection in a profile, with its settings read from and written to XML.
package com.intellij.codeInspection;

import org.jdom.Element;

public abstract class InspectionProfileEntry {
    private String myShortName;

    /** The name the inspection is registered under (set by the host from the descriptor). */
    public String getShortName() {
        if (myShortName != null) return myShortName;
        String name = getClass().getSimpleName();
        return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
    }

    public void setShortName(String shortName) {
        myShortName = shortName;
    }

    /**
     * Both empty here; the platform serializes public fields.
     */
    public void readSettings(Element node) {
    }

    public void writeSettings(Element node) {
    }
}
