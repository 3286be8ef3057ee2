// Stand-in for the host IDE API: named string values kept with the application settings (other.xml).
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import org.jdom.Element;

import java.util.Map;
import java.util.TreeMap;

@State(name = "PropertiesComponent", storages = @Storage("other.xml"))
public class PropertiesComponent implements PersistentStateComponent<Element> {
    private final Map<String, String> myValues = new TreeMap<>();

    public static PropertiesComponent getInstance() {
        return ApplicationManager.getApplication().getService(PropertiesComponent.class);
    }

    public synchronized String getValue(String name) {
        return myValues.get(name);
    }

    public String getValue(String name, String defaultValue) {
        String value = getValue(name);
        return value == null ? defaultValue : value;
    }

    public synchronized void setValue(String name, String value) {
        if (value == null) myValues.remove(name);
        else myValues.put(name, value);
    }

    /** Stores the value, or removes it when it equals the default. */
    public void setValue(String name, String value, String defaultValue) {
        setValue(name, value == null || value.equals(defaultValue) ? null : value);
    }

    public synchronized void unsetValue(String name) {
        myValues.remove(name);
    }

    public void setValue(String name, boolean value) {
        setValue(name, Boolean.toString(value));
    }

    public void setValue(String name, boolean value, boolean defaultValue) {
        setValue(name, value == defaultValue ? null : Boolean.toString(value));
    }

    public void setValue(String name, int value, int defaultValue) {
        setValue(name, value == defaultValue ? null : Integer.toString(value));
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getValue(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String name, int defaultValue) {
        String value = getValue(name);
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public synchronized Element getState() {
        Element state = new Element("state");
        for (Map.Entry<String, String> entry : myValues.entrySet()) {
            state.addContent(new Element("property").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
        }
        return state;
    }

    @Override
    public synchronized void loadState(Element state) {
        myValues.clear();
        for (Element property : state.getChildren("property")) {
            String name = property.getAttributeValue("name");
            if (name != null) myValues.put(name, property.getAttributeValue("value", ""));
        }
    }
}
