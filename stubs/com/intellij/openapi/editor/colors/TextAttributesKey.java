// Stand-in for the host IDE API: the name of a text style (colors come from the color scheme).
package com.intellij.openapi.editor.colors;

public final class TextAttributesKey {
    private final String myExternalName;

    private TextAttributesKey(String externalName) {
        myExternalName = externalName;
    }

    /**
     * This stub makes a new key on each call, while the host keeps one key per name; equals here
     * compares names.
     */
    public static TextAttributesKey createTextAttributesKey(String externalName) {
        return new TextAttributesKey(externalName);
    }

    public String getExternalName() {
        return myExternalName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextAttributesKey && ((TextAttributesKey) o).myExternalName.equals(myExternalName);
    }

    @Override
    public int hashCode() {
        return myExternalName.hashCode();
    }

    @Override
    public String toString() {
        return myExternalName;
    }
}
