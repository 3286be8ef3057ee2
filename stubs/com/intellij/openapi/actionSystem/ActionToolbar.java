// Stand-in for the host IDE API: a row (or column) of buttons for a group's actions, updated when made, after each run and twice a second while shown.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.actionSystem.impl.ComponentDataContext;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class ActionToolbar {
    private final String myPlace;
    private final JPanel myPanel = new JPanel();
    private final Map<AnAction, Presentation> myPresentations = new LinkedHashMap<>();
    private final Map<AnAction, JComponent> myComponents = new LinkedHashMap<>();
    private JComponent myTargetComponent;

    ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        myPlace = place;
        myPanel.setLayout(horizontal ? new FlowLayout(FlowLayout.LEFT, 2, 2) : new BoxLayout(myPanel, BoxLayout.Y_AXIS));
        // Children are read once, with a null event, and a nested group gets a plain button; the
        // host toolbar rereads the group's children on each update and inlines non-popup
        // subgroups.
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                JSeparator separator = new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
                separator.setMaximumSize(separator.getPreferredSize());
                myPanel.add(separator);
                continue;
            }
            Presentation presentation = action.getTemplatePresentation().copy();
            JComponent component;
            if (action instanceof CustomComponentAction) {
                component = ((CustomComponentAction) action).createCustomComponent(presentation, place);
            }
            else {
                JButton button = new JButton();
                button.addActionListener(e -> {
                    action.actionPerformed(new AnActionEvent(presentation, myPlace, getDataContext()));
                    updateActionsImmediately();
                });
                component = button;
            }
            myPresentations.put(action, presentation);
            myComponents.put(action, component);
            myPanel.add(component);
        }
        updateActionsImmediately();
        // Like the host, refreshes the buttons twice a second while the toolbar is shown.
        Timer timer = new Timer(500, e -> updateActionsImmediately());
        myPanel.addHierarchyListener(e -> {
            if (myPanel.isShowing()) timer.start();
            else timer.stop();
        });
    }

    /** The component whose data the actions see; without one they see no data. */
    public void setTargetComponent(JComponent component) {
        myTargetComponent = component;
        updateActionsImmediately();
    }

    private DataContext getDataContext() {
        return myTargetComponent == null ? DataContext.EMPTY_CONTEXT : new ComponentDataContext(myTargetComponent);
    }

    public JComponent getComponent() {
        return myPanel;
    }

    /** Runs every action's update on its presentation and shows the result on its component. */
    public void updateActionsImmediately() {
        for (Map.Entry<AnAction, Presentation> entry : myPresentations.entrySet()) {
            AnAction action = entry.getKey();
            Presentation presentation = entry.getValue();
            // Runs every update on the calling thread whatever getActionUpdateThread returns; the
            // host runs BGT updates on a background thread.
            action.update(new AnActionEvent(presentation, myPlace, getDataContext()));
            JComponent component = myComponents.get(action);
            if (action instanceof CustomComponentAction) {
                ((CustomComponentAction) action).updateCustomComponent(component, presentation);
            }
            else {
                JButton button = (JButton) component;
                button.setToolTipText(presentation.getText());
                button.setIcon(presentation.getIcon());
                button.setText(presentation.getIcon() == null ? presentation.getText() : null);
                button.setEnabled(presentation.isEnabled());
            }
        }
    }
}
