// Stand-in for the host IDE: a project on a local folder; its settings go to the folder's .idea subfolder.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.application.impl.HostRegistrations;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.ServiceDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.nio.file.Path;

public class ProjectImpl extends ComponentManagerImpl implements Project {
    public static final ExtensionPointName<ServiceDescriptor> PROJECT_SERVICES = new ExtensionPointName<>("com.intellij.projectService");

    private final Path myBasePath;
    private volatile boolean myInitialized;

    public ProjectImpl(Path basePath) {
        myBasePath = basePath;
    }

    /** Registers the host's project services and sets up the default module. */
    public void init() {
        HostRegistrations.registerProjectServices(this);
        ModuleManager.getInstance(this).newModule(getName(), myBasePath);
        myInitialized = true;
    }

    @Override
    public String getName() {
        Path name = myBasePath.getFileName();
        return name == null ? myBasePath.toString() : name.toString();
    }

    @Override
    public String getBasePath() {
        return myBasePath.toString().replace('\\', '/');
    }

    @Override
    public String getLocationHash() {
        return getName() + Integer.toHexString(getBasePath().hashCode());
    }

    @Override
    public boolean isOpen() {
        return myInitialized && !isDisposed();
    }

    @Override
    public boolean isDefault() {
        // Always false, because this stub has no default (template) project; in the host,
        // ProjectManager.getDefaultProject() returns a project for which this is true.
        return false;
    }

    @Override
    public boolean isInitialized() {
        return myInitialized;
    }

    @Override
    protected ExtensionPointName<ServiceDescriptor> getServiceExtensionPoint() {
        return PROJECT_SERVICES;
    }

    @Override
    protected Service.Level getServiceLevel() {
        return Service.Level.PROJECT;
    }

    @Override
    protected Path getStoreDirectory() {
        return myBasePath.resolve(".idea");
    }

    @Override
    protected String getStoreRootTag() {
        return "project";
    }

    @Override
    public String toString() {
        return "Project '" + getBasePath() + "'";
    }
}
