// Stand-in for the host IDE API: reacts to double clicks of the left button on a component.
package com.intellij.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class DoubleClickListener {
    /** Returns true when the click was handled; the event is then consumed. */
    protected abstract boolean onDoubleClick(MouseEvent event);

    public void installOn(JComponent component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && onDoubleClick(e)) e.consume();
            }
        });
    }
}
