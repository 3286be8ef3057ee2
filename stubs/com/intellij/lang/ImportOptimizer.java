// Stand-in for the host IDE API: removes unused imports and orders the rest in a file.
package com.intellij.lang;

import com.intellij.psi.PsiFile;

public interface ImportOptimizer {
    boolean supports(PsiFile file);

    /** Does the analysis now; the returned runnable applies the changes in a write action. */
    Runnable processFile(PsiFile file);
}
