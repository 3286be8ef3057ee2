// Stand-in for the host IDE API: the keystrokes that run an action.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class ShortcutSet {
    public static final ShortcutSet EMPTY = new ShortcutSet();

    private final KeyStroke[] myKeyStrokes;

    public ShortcutSet(KeyStroke... keyStrokes) {
        myKeyStrokes = keyStrokes.clone();
    }

    public KeyStroke[] getKeyStrokes() {
        return myKeyStrokes.clone();
    }
}
