// Stand-in for the host IDE: a document held as a string, with a modification stamp bumped on every change.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DocumentImpl extends UserDataHolderBase implements Document {
    private static final AtomicLong ourStamps = new AtomicLong();

    private String myText;
    private int[] myLineStarts;
    private long myModificationStamp = ourStamps.incrementAndGet();
    /**
     * Always true here, with nothing that sets it; the platform's document can be made read-only,
     * and edits to it then fail.
     */
    private boolean myWritable = true;
    private final List<RangeMarkerImpl> myMarkers = new ArrayList<>();
    private final List<DocumentListener> myListeners = new ArrayList<>();

    /** The stamp of the latest change of any document. */
    public static long getLastModificationStamp() {
        return ourStamps.get();
    }

    public DocumentImpl(CharSequence text) {
        setTextInternal(text.toString());
    }

    private void setTextInternal(String text) {
        myText = text;
        int[] starts = new int[16];
        int count = 0;
        starts[count++] = 0;
        for (int i = 0; i < text.length(); i++) {
            // Only '\n' ends a line here and '\r' is kept as plain text; the platform's document
            // rejects '\r' unless it was made to accept it.
            if (text.charAt(i) == '\n') {
                if (count == starts.length) starts = Arrays.copyOf(starts, count * 2);
                starts[count++] = i + 1;
            }
        }
        myLineStarts = Arrays.copyOf(starts, count);
    }

    @Override
    public String getText() {
        return myText;
    }

    @Override
    public CharSequence getCharsSequence() {
        return myText;
    }

    @Override
    public int getTextLength() {
        return myText.length();
    }

    @Override
    public int getLineCount() {
        return myLineStarts.length;
    }

    @Override
    public int getLineNumber(int offset) {
        if (offset < 0 || offset > myText.length()) {
            throw new IndexOutOfBoundsException("Wrong offset: " + offset + "; length: " + myText.length());
        }
        int index = Arrays.binarySearch(myLineStarts, offset);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public int getLineStartOffset(int line) {
        if (line < 0 || line >= myLineStarts.length) throw new IndexOutOfBoundsException("Wrong line: " + line);
        return myLineStarts[line];
    }

    @Override
    public int getLineEndOffset(int line) {
        if (line < 0 || line >= myLineStarts.length) throw new IndexOutOfBoundsException("Wrong line: " + line);
        return line + 1 < myLineStarts.length ? myLineStarts[line + 1] - 1 : myText.length();
    }

    @Override
    public long getModificationStamp() {
        return myModificationStamp;
    }

    @Override
    public boolean isWritable() {
        return myWritable;
    }

    @Override
    public void insertString(int offset, CharSequence text) {
        replaceString(offset, offset, text);
    }

    @Override
    public void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    @Override
    public void replaceString(int startOffset, int endOffset, CharSequence text) {
        // No write action or command is needed here; the platform's document asserts write access
        // before any change.
        if (!myWritable) throw new IllegalStateException("Document is read-only");
        if (startOffset < 0 || startOffset > endOffset || endOffset > myText.length()) {
            throw new IndexOutOfBoundsException("Wrong range [" + startOffset + "," + endOffset + ")");
        }
        String old = myText.substring(startOffset, endOffset);
        setTextInternal(myText.substring(0, startOffset) + text + myText.substring(endOffset));
        myModificationStamp = ourStamps.incrementAndGet();
        DocumentEvent event = new DocumentEvent(this, startOffset, old, text);
        for (RangeMarkerImpl marker : new ArrayList<>(myMarkers)) marker.changed(event);
        for (DocumentListener listener : new ArrayList<>(myListeners)) listener.documentChanged(event);
    }

    @Override
    public void setText(CharSequence text) {
        replaceString(0, myText.length(), text);
    }

    @Override
    public RangeMarker createRangeMarker(int startOffset, int endOffset) {
        return new RangeMarkerImpl(this, startOffset, endOffset);
    }

    void addMarker(RangeMarkerImpl marker) {
        myMarkers.add(marker);
    }

    void removeMarker(RangeMarkerImpl marker) {
        myMarkers.remove(marker);
    }

    @Override
    public void addDocumentListener(DocumentListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeDocumentListener(DocumentListener listener) {
        myListeners.remove(listener);
    }
}
