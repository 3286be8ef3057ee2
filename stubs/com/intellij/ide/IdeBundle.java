// Stand-in for the host IDE API: the host's own messages (the few the plug-ins ask for).
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.Map;

public final class IdeBundle {
    private static final Map<String, String> MESSAGES = Map.of(
        "configurable.DuplicatesConfigurable.display.name", "Duplicates");

    private IdeBundle() {
    }

    public static String message(String key, Object... params) {
        String pattern = MESSAGES.get(key);
        if (pattern == null) throw new java.util.MissingResourceException("No message " + key, "IdeBundle", key);
        return MessageFormat.format(pattern, params);
    }
}
