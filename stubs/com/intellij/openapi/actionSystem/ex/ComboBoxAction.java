// Stand-in for the host IDE API: a toolbar button showing the action's text and icon that pops up a group of choices.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ComboBoxAction extends AnAction implements CustomComponentAction {
    protected abstract DefaultActionGroup createPopupActionGroup(JComponent button, DataContext context);

    /** The popup opens from the button; the action itself does nothing else. */
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation, String place) {
        JButton button = new JButton();
        button.addActionListener(e -> createPopup(button, presentation, place).show(button, 0, button.getHeight()));
        return button;
    }

    @Override
    public void updateCustomComponent(JComponent component, Presentation presentation) {
        JButton button = (JButton) component;
        button.setText(presentation.getText());
        button.setIcon(presentation.getIcon());
        button.setEnabled(presentation.isEnabled());
    }

    /** One item per action of the popup group; choosing one runs it, then updates this combo's own presentation. */
    public JPopupMenu createPopup(JButton button, Presentation presentation, String place) {
        JPopupMenu popup = new JPopupMenu();
        // The popup group and each item get an empty data context, unlike the host, which passes
        // the button's data.
        for (AnAction child : createPopupActionGroup(button, DataContext.EMPTY_CONTEXT).getChildren(null)) {
            Presentation childPresentation = child.getTemplatePresentation().copy();
            child.update(new AnActionEvent(childPresentation, place, DataContext.EMPTY_CONTEXT));
            JMenuItem item = new JMenuItem(childPresentation.getText(), childPresentation.getIcon());
            item.setEnabled(childPresentation.isEnabled());
            item.addActionListener(e -> {
                child.actionPerformed(new AnActionEvent(childPresentation, place, DataContext.EMPTY_CONTEXT));
                update(new AnActionEvent(presentation, place, DataContext.EMPTY_CONTEXT));
                updateCustomComponent(button, presentation);
            });
            popup.add(item);
        }
        return popup;
    }
}
