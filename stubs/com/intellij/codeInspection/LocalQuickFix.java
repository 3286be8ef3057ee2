// Stand-in for the host IDE API: a fix for a problem found in one file.
package com.intellij.codeInspection;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];
}
