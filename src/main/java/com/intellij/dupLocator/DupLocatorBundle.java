/*
 * Formats localized messages by filling the bundle's pattern for a key with MessageFormat. The
 * bundle is looked up on each call.
 */
package com.intellij.dupLocator;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The messages of the duplicates results view (messages/DupLocatorBundle.properties).
 */
public final class DupLocatorBundle {
  @NonNls private static final String BUNDLE = "messages.DupLocatorBundle";

  private DupLocatorBundle() {
  }

  public static @NotNull String message(@NotNull String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }

  public static @NotNull Supplier<String> messagePointer(@NotNull String key, Object... params) {
    // The supplier formats only when it is called, not when it is created.
    return () -> message(key, params);
  }
}
