package com.intellij.webcore.libraries.ui.download;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The library catalogue offered for download: the one whose URL the application setting
 * {@link #CATALOGUE_URL_KEY} names. There is none while the setting is unset.
 */
public final class AdditionalDownloadableLibraryProvider {
  public static final String CATALOGUE_URL_KEY = "webcore.libraries.catalogue.url";

  private AdditionalDownloadableLibraryProvider() {
  }

  public static @Nullable DownloadableWebLibrariesSource getLibrary(@NotNull Project project) {
    // This only decides whether there is a source at all; the source reads the setting again
    // itself.
    return getCatalogueUrl() == null ? null : new DefaultDownloadableWebLibrariesSource(project, null);
  }

  static @Nullable String getCatalogueUrl() {
    String url = PropertiesComponent.getInstance().getValue(CATALOGUE_URL_KEY);
    // Unset and blank values both mean there is no catalogue. Surrounding white space is dropped.
    return url == null || url.isBlank() ? null : url.trim();
  }
}
