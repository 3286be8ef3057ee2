// Stand-in for the host IDE API: Enter on a component shows its navigatable in the editor, keeping the focus.
package com.intellij.usageView.impl;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.ComponentDataContext;
import com.intellij.pom.Navigatable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

public final class SelectInEditorHandler {
    private SelectInEditorHandler() {
    }

    public static void installKeyListener(JComponent component) {
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() != KeyEvent.VK_ENTER || e.getModifiersEx() != 0) return;
                Navigatable navigatable = CommonDataKeys.NAVIGATABLE.getData(new ComponentDataContext(component));
                if (navigatable != null && navigatable.canNavigate()) {
                    navigatable.navigate(false);
                    e.consume();
                }
            }
        });
    }
}
