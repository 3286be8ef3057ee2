// Stand-in for the host IDE API: a label built from appended text fragments.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
    public SimpleColoredComponent() {
    }

    /**
     * Fragments merge into one plain label text here; the host's component paints each fragment
     * separately.
     */
    public void append(String fragment) {
        setText(getText() == null ? fragment : getText() + fragment);
    }
}
