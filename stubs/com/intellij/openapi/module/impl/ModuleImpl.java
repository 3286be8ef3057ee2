// Stand-in for the host IDE: a module with content roots, source roots (test or not), excluded folders and module dependencies.
package com.intellij.openapi.module.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleImpl extends UserDataHolderBase implements Module {
    private final String myName;
    private final Project myProject;
    private final List<VirtualFile> myContentRoots = new ArrayList<>();
    private final Map<VirtualFile, Boolean> mySourceRoots = new LinkedHashMap<>();
    private final List<VirtualFile> myExcluded = new ArrayList<>();
    private final List<Module> myDependencies = new ArrayList<>();
    private volatile boolean myDisposed;

    public ModuleImpl(String name, Project project) {
        myName = name;
        myProject = project;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    public synchronized List<VirtualFile> getContentRoots() {
        return List.copyOf(myContentRoots);
    }

    public synchronized void addContentRoot(VirtualFile root) {
        myContentRoots.add(root);
    }

    /** Marks the folder as a source root; isTest marks test sources. */
    public synchronized void addSourceRoot(VirtualFile root, boolean isTest) {
        mySourceRoots.put(root, isTest);
    }

    public synchronized Map<VirtualFile, Boolean> getSourceRoots() {
        return new LinkedHashMap<>(mySourceRoots);
    }

    public synchronized void addExcludedRoot(VirtualFile root) {
        myExcluded.add(root);
    }

    public synchronized List<VirtualFile> getExcludedRoots() {
        return List.copyOf(myExcluded);
    }

    public synchronized void addDependency(Module module) {
        if (!myDependencies.contains(module)) myDependencies.add(module);
    }

    public synchronized List<Module> getDependencies() {
        return List.copyOf(myDependencies);
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        return null;
    }

    @Override
    public boolean isDisposed() {
        return myDisposed;
    }

    @Override
    public void dispose() {
        myDisposed = true;
    }

    @Override
    public String toString() {
        return "Module: '" + myName + "'";
    }
}
