// Stand-in for the host IDE: a navigation action run at an offset of a file; the targets come from the reference providers.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.model.psi.ImplicitReferenceProvider;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.psi.PsiFile;

public abstract class GotoActionBase {
    /** Runs the action at the offset, with the action listeners told before and after; the first reference found, or null. */
    public PsiSymbolReference actionPerformed(PsiFile file, int offset) {
        // Returns the first reference; the platform's actionPerformed returns nothing.
        for (AnActionListener listener : AnActionListener.TOPIC.getExtensionList()) listener.beforeActionPerformed(this);
        try {
            for (ImplicitReferenceProvider provider : ImplicitReferenceProvider.EP_NAME.getExtensionList()) {
                PsiSymbolReference reference = provider.getImplicitReference(file, offset);
                if (reference != null) return reference;
            }
            return null;
        }
        finally {
            for (AnActionListener listener : AnActionListener.TOPIC.getExtensionList()) listener.afterActionPerformed(this);
        }
    }
}
