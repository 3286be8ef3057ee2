package com.intellij.webcore;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The messages of the web core plug-in, kept in messages/WebCoreBundle.properties.
 */
public final class WebCoreBundle {
  public static final String BUNDLE = "messages.WebCoreBundle";

  private WebCoreBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    // The bundle is looked up on each call. params fill {0}, {1} and so on by MessageFormat rules.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
