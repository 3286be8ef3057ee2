// Stand-in for the host's helper that changes a module's roots through a modifiable model and commits it.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootModificationUtil {
    private ModuleRootModificationUtil() {
    }

    public static void updateModel(@NotNull Module module, @NotNull Consumer<? super ModifiableRootModel> task) {
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        task.consume(model);
        model.commit();
    }
}
