// Stand-in for the host IDE API: answers where a file lies in the project (content, test sources, module).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

public class ProjectFileIndex {
    private final Project myProject;

    public ProjectFileIndex(Project project) {
        myProject = project;
    }

    public static ProjectFileIndex getInstance(Project project) {
        return project.getService(ProjectFileIndex.class);
    }

    /** The module with the innermost content root holding the file, unless the file is excluded or hidden. */
    public Module getModuleForFile(VirtualFile file) {
        Module best = null;
        int bestDepth = -1;
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            if (!(module instanceof ModuleImpl)) continue;
            for (VirtualFile root : ((ModuleImpl) module).getContentRoots()) {
                if (VfsUtilCore.isAncestor(root, file, false) && root.getPath().length() > bestDepth) {
                    best = module;
                    bestDepth = root.getPath().length();
                }
            }
        }
        if (best == null || isExcluded((ModuleImpl) best, file)) return null;
        return best;
    }

    private static boolean isExcluded(ModuleImpl module, VirtualFile file) {
        for (VirtualFile excluded : module.getExcludedRoots()) {
            if (VfsUtilCore.isAncestor(excluded, file, false)) return true;
        }
        for (VirtualFile root : module.getContentRoots()) {
            if (!VfsUtilCore.isAncestor(root, file, false)) continue;
            // Hidden folders (.git, .idea) inside a content root are not content.
            for (VirtualFile f = file; f != null && !f.equals(root); f = f.getParent()) {
                // Any name starting with a dot counts as hidden here, so a folder such as .github
                // is left out; the host skips only the names on its ignored-files list.
                if (f.getName().startsWith(".")) return true;
            }
        }
        return false;
    }

    public boolean isInContent(VirtualFile file) {
        return getModuleForFile(file) != null;
    }

    public boolean isInTestSourceContent(VirtualFile file) {
        return Boolean.TRUE.equals(sourceRootKind(file));
    }

    private Boolean sourceRootKind(VirtualFile file) {
        Module module = getModuleForFile(file);
        if (module == null) return null;
        for (VirtualFile f = file; f != null; f = f.getParent()) {
            Map<VirtualFile, Boolean> roots = ((ModuleImpl) module).getSourceRoots();
            if (roots.containsKey(f)) return roots.get(f);
        }
        return null;
    }

    /** Visits every file and folder in the project content, parents before children. */
    public boolean iterateContent(ContentIterator iterator) {
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            if (!(module instanceof ModuleImpl)) continue;
            for (VirtualFile root : ((ModuleImpl) module).getContentRoots()) {
                if (!iterate(module, root, iterator)) return false;
            }
        }
        return true;
    }

    private boolean iterate(Module module, VirtualFile file, ContentIterator iterator) {
        if (getModuleForFile(file) != module) return true;
        if (!iterator.processFile(file)) return false;
        for (VirtualFile child : file.getChildren()) {
            if (!iterate(module, child, iterator)) return false;
        }
        return true;
    }
}
