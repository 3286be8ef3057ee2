// Stand-in for the host IDE API: opens projects on local folders and keeps the open ones.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.ProjectActivities;
import com.intellij.openapi.util.Disposer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
    private final List<Project> myOpenProjects = new ArrayList<>();

    public static ProjectManager getInstance() {
        return ApplicationManager.getApplication().getService(ProjectManager.class);
    }

    /** Opens the folder as a project with one module whose content root is the folder, then runs the project activities. */
    public synchronized Project loadAndOpenProject(Path folder) {
        // A path that is not a folder throws here, where the platform's loadAndOpenProject gives
        // null.
        if (!Files.isDirectory(folder)) throw new IllegalArgumentException("Not a folder: " + folder);
        ProjectImpl project = new ProjectImpl(folder.toAbsolutePath().normalize());
        project.init();
        myOpenProjects.add(project);
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            ModuleRootManager.getInstance(module);
        }
        ProjectActivities.runProjectActivities(project);
        return project;
    }

    /** Saves the project's settings and disposes it. */
    public boolean closeAndDispose(Project project) {
        synchronized (this) {
            if (!myOpenProjects.remove(project)) return false;
        }
        Disposer.dispose(project);
        return true;
    }
}
