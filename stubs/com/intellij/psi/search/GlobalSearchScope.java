// Stand-in for the host IDE API: a set of files to search in.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class GlobalSearchScope {
    private final Project myProject;

    protected GlobalSearchScope(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }

    public abstract boolean contains(VirtualFile file);

    /** Every file of the project (libraries are not modelled by the stand-in). */
    public static GlobalSearchScope allScope(Project project) {
        return projectScope(project);
    }

    public static GlobalSearchScope projectScope(Project project) {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                return ProjectFileIndex.getInstance(project).isInContent(file);
            }
        };
    }
}
