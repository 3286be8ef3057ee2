// Stand-in for the host IDE API: colours of lists and helpers over Swing component trees.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.UIManager;

public final class UIUtil {
    private UIUtil() {
    }

    /** Enables or disables the component and, when recursive, everything inside it. */
    public static void setEnabled(Component component, boolean enabled, boolean recursive) {
        component.setEnabled(enabled);
        if (recursive && component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) setEnabled(child, enabled, true);
        }
    }

    /** Sets the background of the component and of its children that had the same background. */
    public static void changeBackGround(Component component, Color background) {
        Color old = component.getBackground();
        component.setBackground(background);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (old == null || old.equals(child.getBackground())) changeBackGround(child, background);
            }
        }
    }

    /**
     * The focused argument is ignored in this stub; the IDE returns a different selection colour
     * when the list lacks focus.
     */
    public static Color getListBackground(boolean selected, boolean focused) {
        return UIManager.getColor(selected ? "List.selectionBackground" : "List.background");
    }

    public static Color getListForeground(boolean selected, boolean focused) {
        return UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
    }

    public static Color getTreeBackground() {
        return UIManager.getColor("Tree.background");
    }

    public static Color getTreeBackground(boolean selected, boolean focused) {
        return selected ? UIManager.getColor("Tree.selectionBackground") : getTreeBackground();
    }
}
