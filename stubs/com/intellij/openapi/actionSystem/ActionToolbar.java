// Stand-in for the host IDE API: a row (or column) of buttons for a group's actions, updated when made and after each run.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ActionToolbar {
    private final String myPlace;
    private final JPanel myPanel = new JPanel();
    private final Map<AnAction, Presentation> myPresentations = new LinkedHashMap<>();
    private final Map<AnAction, JComponent> myComponents = new LinkedHashMap<>();

    ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        myPlace = place;
        myPanel.setLayout(horizontal ? new FlowLayout(FlowLayout.LEFT, 2, 2) : new BoxLayout(myPanel, BoxLayout.Y_AXIS));
        for (AnAction action : group.getChildren(null)) {
            Presentation presentation = action.getTemplatePresentation().copy();
            JComponent component;
            if (action instanceof CustomComponentAction) {
                component = ((CustomComponentAction) action).createCustomComponent(presentation, place);
            }
            else {
                JButton button = new JButton();
                button.addActionListener(e -> {
                    action.actionPerformed(new AnActionEvent(presentation, myPlace, DataContext.EMPTY_CONTEXT));
                    updateActionsImmediately();
                });
                component = button;
            }
            myPresentations.put(action, presentation);
            myComponents.put(action, component);
            myPanel.add(component);
        }
        updateActionsImmediately();
    }

    public JComponent getComponent() {
        return myPanel;
    }

    /** Runs every action's update on its presentation and shows the result on its component. */
    public void updateActionsImmediately() {
        for (Map.Entry<AnAction, Presentation> entry : myPresentations.entrySet()) {
            AnAction action = entry.getKey();
            Presentation presentation = entry.getValue();
            action.update(new AnActionEvent(presentation, myPlace, DataContext.EMPTY_CONTEXT));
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
