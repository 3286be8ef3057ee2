// Stand-in for the host IDE API: the PSI files of a project, one instance per file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiManager {
    private final Project myProject;
    private final Map<VirtualFile, PsiFile> myFiles = new WeakHashMap<>();

    public PsiManager(Project project) {
        myProject = project;
    }

    public static PsiManager getInstance(Project project) {
        return project.getService(PsiManager.class);
    }

    public Project getProject() {
        return myProject;
    }

    /** The PSI of a valid text file; null for folders, binary and missing files. */
    public synchronized PsiFile findFile(VirtualFile file) {
        // Null for binary files, unlike the IDE's binary PsiFile.
        if (!file.isValid() || file.isDirectory() || file.getFileType().isBinary()) return null;
        return myFiles.computeIfAbsent(file, f -> new PsiFileImpl(myProject, f));
    }
}
