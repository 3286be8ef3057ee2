/*
 * Keeps the color a chooser shows at the moment an action fires. getSelectedColor returns null
 * until actionPerformed has run once, and after that the most recently read color.
 */
package app.swing.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JColorChooser;

class ColorChooserListener implements ActionListener, Serializable {
    Color selectedColor;
    JColorChooser chooser;

    ColorChooserListener(JColorChooser chooser) {
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent ev) {
        selectedColor = this.chooser.getColor();
    }

    public Color getSelectedColor() {
        return selectedColor;
    }
}
