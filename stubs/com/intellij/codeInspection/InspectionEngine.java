// Stand-in for the host IDE: runs a local inspection over a file's PSI and applies quick fixes the way the host does.
package com.intellij.codeInspection;

import com.intellij.openapi.application.WriteAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

public final class InspectionEngine {
    private InspectionEngine() {
    }

    /** The problems the inspection reports for the file: its visitor sees the file, then every element below it. */
    public static List<ProblemDescriptor> inspect(LocalInspectionTool tool, PsiFile file, boolean isOnTheFly) {
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(file.getProject()), file, isOnTheFly);
        // The tool's inspectionStarted and inspectionFinished are not called here, unlike the
        // platform engine.
        PsiElementVisitor visitor = tool.buildVisitor(holder, isOnTheFly);
        file.accept(visitor);
        visitChildren(file, visitor);
        return holder.getResults();
    }

    private static void visitChildren(PsiElement element, PsiElementVisitor visitor) {
        for (PsiElement child : element.getChildren()) {
            child.accept(visitor);
            visitChildren(child, visitor);
        }
    }

    /** Applies the fix, inside a write action when it asks for one. */
    public static void applyFix(LocalQuickFix fix, ProblemDescriptor descriptor) {
        var project = descriptor.getPsiElement().getProject();
        if (fix.startInWriteAction()) WriteAction.run(() -> fix.applyFix(project, descriptor));
        else fix.applyFix(project, descriptor);
    }
}
