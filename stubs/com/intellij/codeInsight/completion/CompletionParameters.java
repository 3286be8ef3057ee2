// Stand-in for the host IDE API: where completion runs: the editor, its file, the offset, and whether it popped up by itself.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public final class CompletionParameters {
    private final Editor myEditor;
    private final PsiFile myFile;
    private final int myOffset;
    private final boolean myAutoPopup;

    CompletionParameters(Editor editor, PsiFile file, int offset, boolean autoPopup) {
        myEditor = editor;
        myFile = file;
        myOffset = offset;
        myAutoPopup = autoPopup;
    }

    public Editor getEditor() {
        return myEditor;
    }

    public PsiFile getOriginalFile() {
        return myFile;
    }

    public int getOffset() {
        return myOffset;
    }

    public boolean isAutoPopup() {
        return myAutoPopup;
    }
}
