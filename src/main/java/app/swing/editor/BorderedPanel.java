package app.swing.editor;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The outer panel of an editor, with a small empty border.
 */
class BorderedPanel extends JPanel {
    BorderedPanel(LayoutManager layout) {
        super(layout);
        // Two pixels of space on each side, with no line drawn.
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
