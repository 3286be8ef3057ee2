package com.intellij.webcore.libraries.ui.download;

import org.jetbrains.annotations.NotNull;

/**
 * One downloadable version of a library: its name, version and the URL it is fetched from.
 */
public class DownloadableFileSetDescriptionWithUrl {
  private final String myName;
  private final String myVersionString;
  private final String myUrl;

  /**
   * Values are stored as given. From the catalogue, each is one token without white space.
   */
  public DownloadableFileSetDescriptionWithUrl(@NotNull String name, @NotNull String versionString, @NotNull String url) {
    myName = name;
    myVersionString = versionString;
    myUrl = url;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull String getVersionString() {
    return myVersionString;
  }

  public @NotNull String getUrl() {
    return myUrl;
  }
}
