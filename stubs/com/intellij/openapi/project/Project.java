// Stand-in for the host IDE API: an open project (a local folder with its modules and services).
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
    String getName();

    /** The project folder's path with '/' separators. */
    String getBasePath();

    String getLocationHash();

    boolean isOpen();

    boolean isDefault();

    boolean isInitialized();
}
