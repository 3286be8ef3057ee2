// Stand-in for the host IDE API: makes tabs for a tool window.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component, displayName, isLockable);
    }
}
