// Stand-in for the host IDE API: data keys of the host's core.
package com.intellij.openapi.actionSystem;

public class PlatformCoreDataKeys extends CommonDataKeys {
    public static final DataKey<Object> SELECTED_ITEM = DataKey.create("selectedItem");
    public static final DataKey<String> HELP_ID = DataKey.create("helpId");
}
