// Stand-in for the host IDE API: a side of a comparison showing a document's text.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;

public class DocumentContent implements DiffContent {
    private final Document myDocument;

    public DocumentContent(Document document) {
        myDocument = document;
    }

    public Document getDocument() {
        return myDocument;
    }
}
