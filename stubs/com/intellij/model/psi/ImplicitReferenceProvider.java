// Stand-in for the host IDE API: gives a reference at an offset of an element where the PSI has none.
package com.intellij.model.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface ImplicitReferenceProvider {
    ExtensionPointName<ImplicitReferenceProvider> EP_NAME = ExtensionPointName.create("com.intellij.psi.implicitReferenceProvider");

    PsiSymbolReference getImplicitReference(PsiElement element, int offsetInElement);
}
