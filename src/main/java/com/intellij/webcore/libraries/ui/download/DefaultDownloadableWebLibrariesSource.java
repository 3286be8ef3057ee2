/*
 * A catalogue source read from an application setting. The URL is taken once, when the source is
 * built, and then used both to name the source and as the only library description handed to the
 * table model.
 */
package com.intellij.webcore.libraries.ui.download;

import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import com.intellij.webcore.WebCoreBundle;
import com.intellij.webcore.libraries.LangScriptingContextProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The library catalogue named by the setting {@link AdditionalDownloadableLibraryProvider#CATALOGUE_URL_KEY}.
 */
public class DefaultDownloadableWebLibrariesSource implements DownloadableWebLibrariesSource {
  /**
   * Null when the setting was unset or blank at construction. Later changes to the setting are not
   * seen by this instance.
   */
  private final @Nullable String myCatalogueUrl;

  public DefaultDownloadableWebLibrariesSource(@NotNull Project project, @Nullable LangScriptingContextProvider provider) {
    myCatalogueUrl = AdditionalDownloadableLibraryProvider.getCatalogueUrl();
  }

  @Override
  public @NotNull String getName() {
    return WebCoreBundle.message("library.download.source.name", String.valueOf(myCatalogueUrl));
  }

  @Override
  public void prepareTableModel(@NotNull Consumer<DownloadableLibraryDescription> consumer) {
    // With no URL the consumer gets null, which the interface allows to mean nothing on offer.
    consumer.consume(myCatalogueUrl == null ? null : new DownloadableLibraryDescription(myCatalogueUrl));
  }
}
