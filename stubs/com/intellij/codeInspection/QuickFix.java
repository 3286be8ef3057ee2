// Stand-in for the host IDE API: a fix offered for a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface QuickFix<D> {
    default String getName() {
        return getFamilyName();
    }

    String getFamilyName();

    void applyFix(Project project, D descriptor);

    /** Whether the host wraps applyFix in a write action. */
    default boolean startInWriteAction() {
        return true;
    }
}
