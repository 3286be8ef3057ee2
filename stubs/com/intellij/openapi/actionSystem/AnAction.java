// Stand-in for the host IDE API: a user action with its template text, description and icon.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.impl.ComponentDataContext;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class AnAction {
    private final Presentation myTemplatePresentation = new Presentation();
    private ShortcutSet myShortcutSet = ShortcutSet.EMPTY;

    protected AnAction() {
    }

    protected AnAction(String text, String description, Icon icon) {
        myTemplatePresentation.setText(text);
        myTemplatePresentation.setDescription(description);
        myTemplatePresentation.setIcon(icon);
    }

    protected AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
        // Reads both suppliers once here. The host keeps them and reads the text when shown.
        this(text.get(), description.get(), icon);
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

    public final ShortcutSet getShortcutSet() {
        return myShortcutSet;
    }

    /** Sets the action's shortcuts; with a component, its keystrokes run the action while the focus is in that component. */
    public final void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
        myShortcutSet = shortcutSet;
        if (component == null) return;
        for (KeyStroke keyStroke : shortcutSet.getKeyStrokes()) {
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, this);
            component.getActionMap().put(this, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    ComponentDataContext context = new ComponentDataContext((java.awt.Component) event.getSource());
                    AnActionEvent e = new AnActionEvent(getTemplatePresentation().copy(), "keyboard shortcut", context);
                    update(e);
                    if (e.getPresentation().isEnabled()) AnAction.this.actionPerformed(e);
                }
            });
        }
    }

    public abstract void actionPerformed(AnActionEvent e);
}
