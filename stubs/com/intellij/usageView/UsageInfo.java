// Stand-in for the host IDE API: a found place in the code: an element of a file.
package com.intellij.usageView;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class UsageInfo {
    private final PsiElement myElement;

    public UsageInfo(PsiElement element) {
        myElement = element;
    }

    public VirtualFile getVirtualFile() {
        PsiFile file = myElement.getContainingFile();
        return file == null ? null : file.getVirtualFile();
    }
}
