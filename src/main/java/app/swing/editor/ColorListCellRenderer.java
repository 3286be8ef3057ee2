package app.swing.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * A cell renderer for Color values. It configures the cell using
 * the ColorIcon.setColor and toString methods. This class can be used
 * with <em>javax.swing.JList</em> or <em>javax.swing.JComboBox</em>
 *
 * @see ColorIcon
 **/
public class ColorListCellRenderer extends DefaultListCellRenderer {

    /**
     * Defines the default icon. The icon will be an instance of <em>ColorIcon</em>,
     * whose color is changed for each rendered cell.
     */
    public ColorListCellRenderer() {
        // This calls super because the overridden setIcon ignores its argument. This one ColorIcon
        // is then recolored for every rendered cell.
        super.setIcon(new ColorIcon(null));
    }

    /**
     * A no op method, the text is defined later.
     *
     * @see #getListCellRendererComponent
     **/
    public void setText(String text) {
    }

    /**
     * Another no op, the icon is defined in the constructor.
     */
    public void setIcon(Icon icon) {
    }

    /**
     * Sets the icon's color to the value and uses the icon's text.
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value,
                index, isSelected, cellHasFocus);

        // This cast holds because the constructor installed a ColorIcon and setIcon can no longer
        // replace it.
        ColorIcon icon = (ColorIcon) getIcon();

        // Any value that is not a Color throws ClassCastException here.
        icon.setColor((Color) value);
        // This calls super to bypass the no-op setText, so the cell shows the icon's text instead
        // of the value's.
        super.setText(icon.toString());

        return result;
    }
}
