// Stand-in for the host IDE API: what a parameter info handler sees when the hint is asked for.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface CreateParameterInfoContext {
    PsiFile getFile();

    int getOffset();

    Object[] getItemsToShow();

    void setItemsToShow(Object[] items);

    void showHint(PsiElement element, int offset, ParameterInfoHandler<?, ?> handler);
}
