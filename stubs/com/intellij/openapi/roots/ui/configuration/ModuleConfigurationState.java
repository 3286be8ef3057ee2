// Stand-in for the host's module settings state: the project and the modifiable model being edited.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;

public interface ModuleConfigurationState {
    Project getProject();

    ModifiableRootModel getModifiableRootModel();
}
