// Stand-in for the host IDE API: a module of a project (content roots, source roots, dependencies).
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;

public interface Module extends ComponentManager {
    Module[] EMPTY_ARRAY = new Module[0];

    String getName();

    Project getProject();
}
