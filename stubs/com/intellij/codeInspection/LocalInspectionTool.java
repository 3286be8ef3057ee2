// Stand-in for the host IDE API: an inspection run on one file at a time; by default its visitor reports what
// checkFile finds.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
    public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
        return null;
    }

    public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
        return new PsiElementVisitor() {
            @Override
            public void visitFile(PsiFile file) {
                ProblemDescriptor[] problems = checkFile(file, holder.getManager(), isOnTheFly);
                if (problems != null) {
                    for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
                }
            }
        };
    }
}
