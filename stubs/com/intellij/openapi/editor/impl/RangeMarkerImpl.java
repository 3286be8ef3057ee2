// Stand-in for the host IDE: a range marker; an edit before it shifts it, one inside it resizes it, one covering it invalidates it.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.util.UserDataHolderBase;

public class RangeMarkerImpl extends UserDataHolderBase implements RangeMarker {
    private final DocumentImpl myDocument;
    private int myStart;
    private int myEnd;
    private boolean myValid = true;

    public RangeMarkerImpl(DocumentImpl document, int start, int end) {
        if (start < 0 || start > end || end > document.getTextLength()) {
            throw new IllegalArgumentException("Invalid range [" + start + "," + end + ") in a document of length " + document.getTextLength());
        }
        myDocument = document;
        myStart = start;
        myEnd = end;
        document.addMarker(this);
    }

    void changed(DocumentEvent event) {
        if (!myValid) return;
        int offset = event.getOffset();
        int oldEnd = offset + event.getOldLength();
        int delta = event.getNewLength() - event.getOldLength();
        if (oldEnd <= myStart) {
            myStart += delta;
            myEnd += delta;
        }
        else if (offset >= myEnd) {
            return;
        }
        else if (offset >= myStart && oldEnd <= myEnd) {
            myEnd += delta;
        }
        else {
            // Any edit that crosses one boundary of the range invalidates the marker here; in the
            // IDE a partly overlapping edit only trims the range.
            dispose();
        }
    }

    @Override
    public Document getDocument() {
        return myDocument;
    }

    @Override
    public int getStartOffset() {
        return myStart;
    }

    @Override
    public int getEndOffset() {
        return myEnd;
    }

    @Override
    public boolean isValid() {
        return myValid;
    }

    @Override
    public void dispose() {
        myValid = false;
        myDocument.removeMarker(this);
    }
}
