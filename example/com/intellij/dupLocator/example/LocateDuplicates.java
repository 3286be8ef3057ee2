package com.intellij.dupLocator.example;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindowManager;

import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Opens the folder given on the command line as a project in the stand-in host, runs "Locate Duplicates" on it and
 * shows the project's tool windows (with the duplicates form) in a window.
 */
public final class LocateDuplicates
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.err.println("Usage: LocateDuplicates <folder>");
            System.exit(2);
        }
        // The project is open before the event dispatch thread runs the action that needs it.
        Project project = ProjectManager.getInstance().loadAndOpenProject(Path.of(args[0]));
        // The frame and the action run on the event dispatch thread; main waits until the window
        // is shown.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Locate Duplicates: " + project.getName());
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setContentPane(ToolWindowManager.getInstance(project).getFramePanel());
            AnAction locate = ActionManager.getInstance().getAction("LocateDuplicates");
            // The event's data context answers only the PROJECT key by name; every other lookup
            // gets null.
            locate.actionPerformed(new AnActionEvent(locate.getTemplatePresentation().copy(), "main",
                                                     id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null));
            frame.setSize(1100, 600);
            frame.setVisible(true);
        });
    }
}
