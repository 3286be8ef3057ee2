// Stand-in for the host IDE API: a count that changes whenever the PSI may have changed (PSI follows the documents here).
package com.intellij.psi.util;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

public final class PsiModificationTracker {
    private static final PsiModificationTracker INSTANCE = new PsiModificationTracker();

    public static PsiModificationTracker getInstance(Project project) {
        return INSTANCE;
    }

    public long getModificationCount() {
        return DocumentImpl.getLastModificationStamp();
    }
}
