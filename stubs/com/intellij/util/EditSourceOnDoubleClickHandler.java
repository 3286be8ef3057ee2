// Stand-in for the host IDE API: double-click handling of trees.
package com.intellij.util;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public final class EditSourceOnDoubleClickHandler {
    private EditSourceOnDoubleClickHandler() {
    }

    public static class TreeMouseListener {
        private final JTree myTree;

        public TreeMouseListener(JTree tree) {
            myTree = tree;
        }

        /** Selects the row that was double-clicked; false when the click was on no row. */
        public boolean onDoubleClick(MouseEvent e) {
            TreePath path = myTree.getPathForLocation(e.getX(), e.getY());
            if (path == null) return false;
            // Unlike the real listener, this opens no source.
            myTree.setSelectionPath(path);
            return true;
        }
    }
}
