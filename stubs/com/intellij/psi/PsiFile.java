// Stand-in for the host IDE API: the program structure of one file.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    VirtualFile getVirtualFile();

    String getName();

    FileType getFileType();

    @Override
    FileASTNode getNode();

    /** The leaf element at the offset, or null past the end. */
    PsiElement findElementAt(int offset);

    long getModificationStamp();
}
