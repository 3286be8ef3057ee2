// Stand-in for the host IDE API: something painted over a component (on the window's glass pane).
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Graphics2D;

public interface Painter {
    boolean needsRepaint();

    /** Paints in the component's coordinates. */
    void paint(Component component, Graphics2D g);

    void addListener(Runnable repaintRequest);
}
