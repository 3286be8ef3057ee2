// Stand-in for the host IDE API: the settings group a persistent component belongs to.
package com.intellij.openapi.components;

public enum SettingsCategory {
    TOOLS, SYSTEM, CODE, UI, KEYMAP, PLUGINS, OTHER
}
