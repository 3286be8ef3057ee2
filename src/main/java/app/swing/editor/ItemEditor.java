package app.swing.editor;

import javax.swing.JComponent;

/**
 * An editor for options items, shown through its component.
 */
interface ItemEditor {
    /**
     * EditorFactory hands out its TableEditorPanels as ItemEditors.
     */
    JComponent getComponent();
}
