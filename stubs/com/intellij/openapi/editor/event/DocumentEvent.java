// Stand-in for the host IDE API: one change of a document (offset, old and new fragment).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

/**
 * Concrete and final here, built directly; the platform's class is abstract, extends EventObject
 * and is built by the document.
 */
public final class DocumentEvent {
    private final Document myDocument;
    private final int myOffset;
    private final CharSequence myOldFragment;
    private final CharSequence myNewFragment;

    public DocumentEvent(Document document, int offset, CharSequence oldFragment, CharSequence newFragment) {
        myDocument = document;
        myOffset = offset;
        myOldFragment = oldFragment;
        myNewFragment = newFragment;
    }

    public Document getDocument() {
        return myDocument;
    }

    public int getOffset() {
        return myOffset;
    }

    public int getOldLength() {
        return myOldFragment.length();
    }

    public int getNewLength() {
        return myNewFragment.length();
    }

    public CharSequence getOldFragment() {
        return myOldFragment;
    }

    public CharSequence getNewFragment() {
        return myNewFragment;
    }
}
