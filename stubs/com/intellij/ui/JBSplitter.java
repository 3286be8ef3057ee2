// Stand-in for the host IDE API: a splitter of two components at a proportion, on a JSplitPane; with a key, the proportion is kept in the host's properties.
package com.intellij.ui;

import com.intellij.ide.util.PropertiesComponent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class JBSplitter extends JSplitPane {
    public JBSplitter(boolean vertical, float proportion) {
        super(vertical ? VERTICAL_SPLIT : HORIZONTAL_SPLIT);
        setResizeWeight(proportion);
        // At zero size this puts the divider at 0; the host's splitter keeps the proportion
        // itself.
        setDividerLocation((double) proportion);
    }

    /** Starts at the proportion last stored under the key, or at the given one; each move of the divider is stored. */
    public JBSplitter(String proportionKey, float defaultProportion) {
        this(false, Float.parseFloat(PropertiesComponent.getInstance().getValue(proportionKey, Float.toString(defaultProportion))));
        addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY, e -> {
            int size = getWidth() - getDividerSize();
            if (size > 0) PropertiesComponent.getInstance().setValue(proportionKey, Float.toString((float) getDividerLocation() / size));
        });
    }

    public JComponent getSecondComponent() {
        return (JComponent) getRightComponent();
    }

    public void setFirstComponent(JComponent component) {
        setLeftComponent(component);
    }

    public void setSecondComponent(JComponent component) {
        setRightComponent(component);
    }
}
