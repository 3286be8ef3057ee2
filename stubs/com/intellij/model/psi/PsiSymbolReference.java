// Stand-in for the host IDE API: a reference from a range of an element to the symbols it resolves to.
package com.intellij.model.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public interface PsiSymbolReference {
    PsiElement getElement();

    TextRange getRangeInElement();

    Collection<?> resolveReference();
}
