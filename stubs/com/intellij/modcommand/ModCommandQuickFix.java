// Stand-in for the host IDE API: a quick fix that describes its change as a mod command, which the host carries out.
package com.intellij.modcommand;

import com.intellij.codeInsight.intention.CustomizableIntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class ModCommandQuickFix implements LocalQuickFix {
    public abstract ModCommand perform(Project project, ProblemDescriptor descriptor);

    /** Ranges highlighted while the fix is chosen. */
    public List<CustomizableIntentionAction.RangeToHighlight> getRangesToHighlight(Project project, ProblemDescriptor descriptor) {
        return List.of();
    }

    @Override
    public final void applyFix(Project project, ProblemDescriptor descriptor) {
        ModCommandExecutor.execute(project, perform(project, descriptor));
    }

    @Override
    public final boolean startInWriteAction() {
        return false;
    }
}
