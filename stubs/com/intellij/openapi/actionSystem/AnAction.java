// Stand-in for the host IDE API: a user action with its text, description and icon.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final String myText;
    private final String myDescription;
    private final Icon myIcon;

    protected AnAction(String text, String description, Icon icon) {
        myText = text;
        myDescription = description;
        myIcon = icon;
    }

    public String getTemplateText() {
        return myText;
    }

    public String getTemplateDescription() {
        return myDescription;
    }

    public Icon getTemplateIcon() {
        return myIcon;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
