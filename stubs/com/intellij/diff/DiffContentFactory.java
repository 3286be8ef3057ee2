// Stand-in for the host IDE API: builds the sides of a comparison.
package com.intellij.diff;

import com.intellij.diff.contents.DocumentContent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public class DiffContentFactory {
    private static final DiffContentFactory INSTANCE = new DiffContentFactory();

    public static DiffContentFactory getInstance() {
        return INSTANCE;
    }

    /** A side showing the range of the document, as a copy of its text. */
    public DocumentContent createFragment(Project project, Document document, TextRange range) {
        // Copies text; host fragments track the document.
        return new DocumentContent(new DocumentImpl(document.getText(range)));
    }
}
