package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names the folders of one PHP framework that hold caches and other non-essential files, so they can
 * be excluded from the project. Framework plug-ins register providers at the extension point
 * {@link #EP_NAME}.
 */
public interface PhpFrameworkExclusionProvider {
  /**
   * Providers are registered under this name, so a changed string loses them all.
   */
  ExtensionPointName<PhpFrameworkExclusionProvider> EP_NAME = new ExtensionPointName<>("com.intellij.php.frameworkExclusionProvider");

  static @NotNull List<PhpFrameworkExclusionProvider> getProviders() {
    return EP_NAME.getExtensionList();
  }

  @NotNull String getFrameworkName();

  /**
   * The framework's folders, as paths relative to the project folder (for example "var/cache").
   */
  @NotNull Collection<String> getExclusionDirectories(@NotNull Project project);
}
