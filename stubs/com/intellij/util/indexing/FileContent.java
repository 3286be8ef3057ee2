// Stand-in for the host IDE API: a file being indexed, with its content.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;

public interface FileContent extends IndexedFile {
    byte[] getContent();

    CharSequence getContentAsText();

    PsiFile getPsiFile();
}
