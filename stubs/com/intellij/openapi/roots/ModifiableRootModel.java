// Stand-in for the host's modifiable root model: a working copy of a module's content entries, committed at once.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ModifiableRootModel {
    private final ModuleRootManager myManager;
    private final List<ContentEntry> myEntries = new ArrayList<>();

    ModifiableRootModel(@NotNull ModuleRootManager manager, @NotNull List<ContentEntry> entries) {
        myManager = manager;
        myEntries.addAll(entries);
    }

    public @NotNull Module getModule() {
        return myManager.getModule();
    }

    public ContentEntry @NotNull [] getContentEntries() {
        return myEntries.toArray(new ContentEntry[0]);
    }

    /**
     * Whether the working copy differs from the module's committed entries.
     */
    public boolean isChanged() {
        return !myEntries.equals(List.of(myManager.getContentEntries()));
    }

    /**
     * Makes the working copy the module's entries; the model stays usable for further changes.
     */
    public void commit() {
        // The platform's commit disposes the model, but here it stays usable.
        myManager.setContentEntries(myEntries);
    }
}
