// Stand-in for the host's toolbar action that shows its icon together with its text.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

public abstract class IconWithTextAction extends AnAction {
    protected IconWithTextAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }
}
