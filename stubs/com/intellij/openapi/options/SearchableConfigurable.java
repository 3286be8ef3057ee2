// Stand-in for the host IDE API: a settings page with an id.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
    String getId();

    default String getHelpTopic() {
        return null;
    }
}
