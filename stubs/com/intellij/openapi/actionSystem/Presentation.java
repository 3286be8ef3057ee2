// Stand-in for the host IDE API: how an action looks at one place (text, icon, enabled).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public final class Presentation {
    private String myText;
    private String myDescription;
    private Icon myIcon;
    private boolean myEnabled = true;

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    /** With mayContainMnemonic set, an underscore or ampersand marks the mnemonic and is dropped from the text. */
    public void setText(String text, boolean mayContainMnemonic) {
        myText = text != null && mayContainMnemonic ? text.replaceFirst("[_&](?=.)", "") : text;
    }

    public String getDescription() {
        return myDescription;
    }

    public void setDescription(String description) {
        myDescription = description;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public boolean isEnabled() {
        return myEnabled;
    }

    public void setEnabled(boolean enabled) {
        myEnabled = enabled;
    }

    public Presentation copy() {
        Presentation copy = new Presentation();
        copy.myText = myText;
        copy.myDescription = myDescription;
        copy.myIcon = myIcon;
        copy.myEnabled = myEnabled;
        return copy;
    }
}
