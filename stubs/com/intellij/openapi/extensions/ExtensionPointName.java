// Stand-in for the host IDE API: the name of an extension point, listing the extensions registered for it.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;

import java.util.List;

public final class ExtensionPointName<T> {
    private final String myName;

    public ExtensionPointName(String name) {
        myName = name;
    }

    public static <T> ExtensionPointName<T> create(String name) {
        return new ExtensionPointName<>(name);
    }

    public String getName() {
        return myName;
    }

    public List<T> getExtensionList() {
        return ((ApplicationImpl) ApplicationManager.getApplication()).getExtensionArea().getExtensions(myName);
    }

    @Override
    public String toString() {
        return myName;
    }
}
