// Stand-in for the host IDE API: one registry key and its current value.
package com.intellij.openapi.util.registry;

public final class RegistryValue {
    private final String myKey;
    private final String myDefault;
    private String myValue;

    RegistryValue(String key, String defaultValue) {
        myKey = key;
        myDefault = defaultValue;
        myValue = defaultValue;
    }

    public String getKey() {
        return myKey;
    }

    public String asString() {
        return myValue;
    }

    public boolean asBoolean() {
        return Boolean.parseBoolean(myValue);
    }

    public int asInteger() {
        // A key with no default throws IllegalStateException here. The host throws
        // MissingResourceException for a key it does not define.
        if (myValue == null) throw new IllegalStateException("No value for registry key " + myKey);
        return Integer.parseInt(myValue.trim());
    }

    public void setValue(String value) {
        myValue = value;
    }

    public void setValue(boolean value) {
        setValue(Boolean.toString(value));
    }

    public void setValue(int value) {
        setValue(Integer.toString(value));
    }

    public void resetToDefault() {
        myValue = myDefault;
    }
}
