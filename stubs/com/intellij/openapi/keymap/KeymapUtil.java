// Stand-in for the host IDE API: the active keymap's shortcuts (the stand-in keymap binds only the host's source actions).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.ShortcutSet;

import java.util.Map;

import javax.swing.KeyStroke;

public final class KeymapUtil {
    private static final Map<String, ShortcutSet> KEYMAP = Map.of(
        IdeActions.ACTION_EDIT_SOURCE, new ShortcutSet(KeyStroke.getKeyStroke("F4")),
        IdeActions.ACTION_VIEW_SOURCE, new ShortcutSet(KeyStroke.getKeyStroke("control ENTER")));

    private KeymapUtil() {
    }

    public static ShortcutSet getActiveKeymapShortcuts(String actionId) {
        return KEYMAP.getOrDefault(actionId, ShortcutSet.EMPTY);
    }
}
