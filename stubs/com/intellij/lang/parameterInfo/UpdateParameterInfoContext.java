// Stand-in for the host IDE API: what a parameter info handler sees when the caret moves while the hint is shown.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface UpdateParameterInfoContext {
    PsiFile getFile();

    int getOffset();

    PsiElement getParameterOwner();

    Object[] getObjectsToView();

    void setCurrentParameter(int index);

    void removeHint();
}
