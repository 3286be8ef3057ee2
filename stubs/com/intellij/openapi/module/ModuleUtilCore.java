// Stand-in for the host IDE API: finds the module that holds a file.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
    public static Module findModuleForFile(VirtualFile file, Project project) {
        return ProjectFileIndex.getInstance(project).getModuleForFile(file);
    }

    public static Module findModuleForFile(PsiFile file) {
        VirtualFile virtualFile = file.getVirtualFile();
        return virtualFile == null ? null : findModuleForFile(virtualFile, file.getProject());
    }
}
