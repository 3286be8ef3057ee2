// Stand-in for the host IDE API: a settings page (its name, its component, and applying or resetting its changes).
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    void apply();
}
