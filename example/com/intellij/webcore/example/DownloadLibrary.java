/*
 * Stores the catalogue URL under the provider's key before any dialog exists, then opens a project
 * on a fresh temporary folder. It shows the dialog on the event thread with invokeAndWait, so main
 * blocks until the dialog closes. The selection is passed back through an AtomicReference.
 */
package com.intellij.webcore.example;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.webcore.libraries.LangScriptingContextProvider;
import com.intellij.webcore.libraries.ui.download.AdditionalDownloadableLibraryProvider;
import com.intellij.webcore.libraries.ui.download.DownloadWebLibraryDialog;
import com.intellij.webcore.libraries.ui.download.DownloadableFileSetDescriptionWithUrl;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Sets the library catalogue URL given on the command line, shows the library download dialog for a project on a
 * temporary folder and prints the chosen library (name, version, URL), or that none was chosen.
 */
public final class DownloadLibrary
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.err.println("Usage: DownloadLibrary <catalogue URL>");
            System.exit(2);
        }
        PropertiesComponent.getInstance().setValue(AdditionalDownloadableLibraryProvider.CATALOGUE_URL_KEY, args[0]);
        Project project = ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("library"));
        // Filled on the event thread and read on the main thread after invokeAndWait returns; it
        // stays null on cancel.
        AtomicReference<DownloadableFileSetDescriptionWithUrl> chosen = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            DownloadWebLibraryDialog dialog = new DownloadWebLibraryDialog(project, new LangScriptingContextProvider() {
            });
            // showAndGet is true only when the dialog ends with OK, so cancelling leaves the
            // reference null.
            if (dialog.showAndGet()) chosen.set(dialog.getSelection());
        });
        DownloadableFileSetDescriptionWithUrl library = chosen.get();
        System.out.println(library == null ? "No library chosen"
                                           : library.getName() + " " + library.getVersionString() + " " + library.getUrl());
        // The process ends with status 0 whether or not a library was chosen; the project is not
        // closed first.
        System.exit(0);
    }
}
