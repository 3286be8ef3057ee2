// Stand-in for the host IDE API: the project's tool windows, laid out by anchor in the project frame's panel.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToolWindowManager {
    private final Project myProject;
    private final Map<String, ToolWindow> myToolWindows = new LinkedHashMap<>();
    private final JPanel myFramePanel = new JPanel(new BorderLayout());

    public ToolWindowManager(Project project) {
        myProject = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    public ToolWindow registerToolWindow(RegisterToolWindowTask task) {
        if (myToolWindows.containsKey(task.getId())) {
            throw new IllegalArgumentException("Tool window with id '" + task.getId() + "' is already registered");
        }
        ToolWindow toolWindow = new ToolWindow(task.getId(), task.getAnchor(), task.getStripeTitle(), task.getIcon(), this::layout);
        myToolWindows.put(task.getId(), toolWindow);
        // The content is built at once on registration here. The host waits until the window is
        // first shown before it calls the factory.
        if (task.getContentFactory() != null) task.getContentFactory().createToolWindowContent(myProject, toolWindow);
        return toolWindow;
    }

    public ToolWindow getToolWindow(String id) {
        return myToolWindows.get(id);
    }

    /** The frame's panel: each visible tool window sits at its anchor; the centre is left to the host's frame. */
    public JComponent getFramePanel() {
        return myFramePanel;
    }

    private void layout() {
        Runnable relayout = () -> {
            for (ToolWindow toolWindow : myToolWindows.values()) {
                myFramePanel.remove(toolWindow.getComponent());
            }
            for (ToolWindow toolWindow : myToolWindows.values()) {
                if (toolWindow.isVisible()) myFramePanel.add(toolWindow.getComponent(), toolWindow.getAnchor().getBorderConstraint());
            }
            myFramePanel.revalidate();
            myFramePanel.repaint();
        };
        if (SwingUtilities.isEventDispatchThread()) relayout.run();
        else SwingUtilities.invokeLater(relayout);
    }
}
