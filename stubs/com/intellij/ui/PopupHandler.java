// Stand-in for the host IDE API: shows a group's actions as a context menu of a component.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.impl.ComponentDataContext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class PopupHandler {
    private PopupHandler() {
    }

    public static void installPopupMenu(JComponent component, ActionGroup group, String place) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) createPopupMenu(component, group, place).show(component, e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mousePressed(e);
            }
        });
    }

    /** The menu of the group's actions, each updated for the component's data and run with it. */
    private static JPopupMenu createPopupMenu(JComponent component, ActionGroup group, String place) {
        JPopupMenu menu = new JPopupMenu();
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                menu.addSeparator();
                continue;
            }
            AnActionEvent event = new AnActionEvent(action.getTemplatePresentation().copy(), place, new ComponentDataContext(component));
            action.update(event);
            JMenuItem item = new JMenuItem(event.getPresentation().getText(), event.getPresentation().getIcon());
            // Only the enabled state is applied here, so an action that its update hides still
            // shows, unlike the host's menus, which leave hidden actions out.
            item.setEnabled(event.getPresentation().isEnabled());
            item.addActionListener(ignored -> action.actionPerformed(event));
            menu.add(item);
        }
        return menu;
    }
}
