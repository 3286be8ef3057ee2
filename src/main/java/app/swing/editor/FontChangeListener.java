/*
 * Hands each property change's new value to ColorStyles.applyFont, together with the text
 * component and font fixed at construction; the listener holds no other state.
 */
package app.swing.editor;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

final class FontChangeListener implements PropertyChangeListener {
    final JTextComponent component;
    final Font font;

    FontChangeListener(JTextComponent component, Font font) {
        this.component = component;
        this.font = font;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        ColorStyles.applyFont(component, evt.getNewValue(), font);
    }
}
