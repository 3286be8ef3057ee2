// Stand-in for the host IDE: runs completion at an editor's caret; every contributor for the file's language adds to one result.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.List;

public final class CodeCompletionHandlerBase {
    private static final LanguageExtension<CompletionContributor> CONTRIBUTORS = new LanguageExtension<>("com.intellij.completion.contributor");

    private final boolean myAutoPopup;

    /** Completion that pops up by itself while typing, or that the user invoked. */
    public CodeCompletionHandlerBase(boolean autoPopup) {
        myAutoPopup = autoPopup;
    }

    /** The items the contributors add at the caret, in their order; empty when the editor's document has no PSI file. */
    public List<LookupElement> invokeCompletion(Project project, Editor editor) {
        // This handler returns the items; the platform one returns nothing and shows them in a
        // lookup.
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file == null) return List.of();
        CompletionParameters parameters = new CompletionParameters(editor, file, editor.getCaretModel().getOffset(), myAutoPopup);
        CompletionResultSet result = new CompletionResultSet();
        for (CompletionContributor contributor : CONTRIBUTORS.allForLanguageOrAny(file.getLanguage())) {
            contributor.fillCompletionVariants(parameters, result);
        }
        return result.getElements();
    }
}
