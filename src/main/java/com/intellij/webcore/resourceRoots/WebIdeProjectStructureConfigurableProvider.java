/*
 * Supplies the content roots page for a project, built for its first module only; a project with
 * no modules gets no page.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the content roots page of the project's module; none when the project has no module.
 */
public final class WebIdeProjectStructureConfigurableProvider extends ConfigurableProvider {
  private final Project myProject;

  public WebIdeProjectStructureConfigurableProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public @Nullable Configurable createConfigurable() {
    Module[] modules = ModuleManager.getInstance(myProject).getModules();
    // modules[0] is the first module in the module manager's order; any other modules get no page
    // from here.
    return modules.length == 0 ? null : new WebIdeProjectStructureWithSourceConfigurable(modules[0]);
  }
}
