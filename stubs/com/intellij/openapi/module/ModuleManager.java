// Stand-in for the host IDE API: the modules of a project and their dependencies.
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.*;

public class ModuleManager {
    /** Folders with these names inside a new module's content root become test source roots. */
    public static final Set<String> TEST_FOLDER_NAMES = Set.of("test", "tests");

    private final Project myProject;
    private final List<Module> myModules = new ArrayList<>();

    public ModuleManager(Project project) {
        myProject = project;
    }

    public static ModuleManager getInstance(Project project) {
        return project.getService(ModuleManager.class);
    }

    /** Adds a module whose content root is the folder; its "test"/"tests" folders become test source roots. */
    public synchronized ModuleImpl newModule(String name, Path contentRoot) {
        ModuleImpl module = new ModuleImpl(name, myProject);
        VirtualFile root = LocalFileSystem.getInstance().findFileByNioFile(contentRoot);
        if (root != null) {
            module.addContentRoot(root);
            // The IDE's newModule adds no roots; here the content root and the test folders found
            // by name are set at once.
            markTestFolders(module, root);
        }
        myModules.add(module);
        return module;
    }

    private static void markTestFolders(ModuleImpl module, VirtualFile folder) {
        for (VirtualFile child : folder.getChildren()) {
            if (!child.isDirectory() || child.getName().startsWith(".")) continue;
            if (TEST_FOLDER_NAMES.contains(child.getName())) module.addSourceRoot(child, true);
            else markTestFolders(module, child);
        }
    }

    public synchronized Module[] getModules() {
        return myModules.toArray(Module.EMPTY_ARRAY);
    }

    public synchronized Module findModuleByName(String name) {
        for (Module module : myModules) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    /** True when module depends on onModule, directly or through other modules. */
    public boolean isModuleDependent(Module module, Module onModule) {
        Set<Module> seen = new HashSet<>();
        Deque<Module> queue = new ArrayDeque<>(List.of(module));
        while (!queue.isEmpty()) {
            Module current = queue.poll();
            if (!seen.add(current) || !(current instanceof ModuleImpl)) continue;
            for (Module dependency : ((ModuleImpl) current).getDependencies()) {
                if (dependency.equals(onModule)) return true;
                queue.add(dependency);
            }
        }
        return false;
    }
}
