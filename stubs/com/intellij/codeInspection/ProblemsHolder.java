// Stand-in for the host IDE API: collects the problems an inspection reports for a file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps problems in the order they are registered; getResults returns that same list, not a copy.
 */
public class ProblemsHolder {
    private final InspectionManager myManager;
    private final PsiFile myFile;
    private final boolean myOnTheFly;
    private final List<ProblemDescriptor> myProblems = new ArrayList<>();

    public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
        myManager = manager;
        myFile = file;
        myOnTheFly = onTheFly;
    }

    public void registerProblem(ProblemDescriptor problemDescriptor) {
        myProblems.add(problemDescriptor);
    }

    public List<ProblemDescriptor> getResults() {
        return myProblems;
    }

    public InspectionManager getManager() {
        return myManager;
    }

    public PsiFile getFile() {
        return myFile;
    }

    public Project getProject() {
        return myManager.getProject();
    }

    public boolean isOnTheFly() {
        return myOnTheFly;
    }
}
