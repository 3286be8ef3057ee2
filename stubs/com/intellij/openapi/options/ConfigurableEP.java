// Stand-in for the host IDE API: the descriptor bean of an applicationConfigurable/projectConfigurable entry.
package com.intellij.openapi.options;

import com.intellij.serviceContainer.ComponentManagerImpl;

public class ConfigurableEP {
    public String instance;
    public String provider;
    public String id;
    public String parentId;
    public String displayName;

    /** A new {@code instance}, else the page a new {@code provider} creates; either gets the owner (application or project). */
    public Configurable createConfigurable(ComponentManagerImpl owner) {
        try {
            Object created = owner.instantiate(Class.forName(instance != null ? instance : provider));
            // There is no canCreateConfigurable() check before the provider creates a page, unlike
            // the platform.
            return created instanceof ConfigurableProvider ? ((ConfigurableProvider) created).createConfigurable() : (Configurable) created;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot create " + id, e);
        }
    }
}
