// Stand-in for the host IDE API: creates a settings page for a configurable entry given by its provider.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
    /** The page, or null when there is none to show. */
    public abstract Configurable createConfigurable();
}
