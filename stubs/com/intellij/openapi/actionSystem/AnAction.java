// Stand-in for the host IDE API: a user action with its template text, description and icon.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Presentation myTemplatePresentation = new Presentation();

    protected AnAction() {
    }

    protected AnAction(String text, String description, Icon icon) {
        myTemplatePresentation.setText(text);
        myTemplatePresentation.setDescription(description);
        myTemplatePresentation.setIcon(icon);
    }

    public final Presentation getTemplatePresentation() {
        return myTemplatePresentation;
    }

    /** Sets the event's presentation for the place the action is shown at; the default leaves it as it is. */
    public void update(AnActionEvent e) {
    }

    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
