// Stand-in for the host IDE API: while on, selecting a tree row opens its source (the tree's navigatable) in the editor.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.impl.ComponentDataContext;
import com.intellij.pom.Navigatable;

import javax.swing.JTree;

public abstract class AutoScrollToSourceHandler {
    protected abstract boolean isAutoScrollMode();

    protected abstract void setAutoScrollMode(boolean state);

    /**
     * Only trees are handled here; the host's handler also installs on lists and tables.
     */
    public void install(JTree tree) {
        tree.addTreeSelectionListener(e -> {
            if (!isAutoScrollMode() || tree.getSelectionPath() == null) return;
            Navigatable navigatable = CommonDataKeys.NAVIGATABLE.getData(new ComponentDataContext(tree));
            if (navigatable != null && navigatable.canNavigate()) navigatable.navigate(false);
        });
    }

    public ToggleAction createToggleAction() {
        return new ToggleAction("Autoscroll to Source", "Open the selected item in the editor", null) {
            @Override
            public boolean isSelected(AnActionEvent e) {
                return isAutoScrollMode();
            }

            @Override
            public void setSelected(AnActionEvent e, boolean state) {
                setAutoScrollMode(state);
            }
        };
    }
}
