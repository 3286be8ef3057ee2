package com.intellij.webcore.example;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.newEditor.SettingsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

/**
 * Opens the folder given on the command line as a project in the stand-in host (its startup activities exclude the
 * framework folders) and shows the settings dialog; after OK prints the module's source, test and excluded folders
 * and saves the settings.
 */
public final class ProjectSettings
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.err.println("Usage: ProjectSettings <folder>");
            System.exit(2);
        }
        Project project = ProjectManager.getInstance().loadAndOpenProject(Path.of(args[0]));
        // Carries the dialog result out of the lambda; it stays false on cancel.
        AtomicBoolean ok = new AtomicBoolean();
        // showAndGet returns only after the dialog closes, and invokeAndWait holds main until
        // then.
        SwingUtilities.invokeAndWait(() -> ok.set(new SettingsDialog(project).showAndGet()));
        if (ok.get())
        {
            // Only the first module is listed; a project with no modules makes the [0] throw.
            for (ContentEntry entry : ModuleRootManager.getInstance(ModuleManager.getInstance(project).getModules()[0]).getContentEntries())
            {
                for (SourceFolder folder : entry.getSourceFolders())
                {
                    System.out.println((folder.isTestSource() ? "test: " : "source: ") + folder.getUrl());
                }
                entry.getExcludeFolderUrls().forEach(url -> System.out.println("excluded: " + url));
            }
        }
        // Runs after OK and after cancel alike: the project closes, then settings are saved, then
        // the process exits.
        ProjectManager.getInstance().closeAndDispose(project);
        ApplicationManager.getApplication().saveSettings();
        System.exit(0);
    }
}
