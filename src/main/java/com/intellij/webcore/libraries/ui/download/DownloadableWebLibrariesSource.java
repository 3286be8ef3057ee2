package com.intellij.webcore.libraries.ui.download;

import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A named place that offers libraries for download.
 */
public interface DownloadableWebLibrariesSource {
  @NotNull String getName();

  /**
   * Hands the consumer the description of the libraries on offer (null when there is none). It
   * is called on a pooled thread.
   */
  void prepareTableModel(@NotNull Consumer<DownloadableLibraryDescription> consumer);
}
