// Stand-in for the host IDE: a headless editor (caret, selection and highlighters kept as data, nothing painted).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class EditorImpl extends UserDataHolderBase implements Editor, CaretModel, SelectionModel, MarkupModel {
    private final DocumentImpl myDocument;
    private final Project myProject;
    private final VirtualFile myFile;
    private final List<RangeHighlighter> myHighlighters = new ArrayList<>();
    /**
     * Caret and selection are plain offsets that document edits never move, unlike IntelliJ's,
     * which shift with the text; getOffset only clamps the caret to the current length.
     */
    private int myCaretOffset;
    private int mySelectionStart;
    private int mySelectionEnd;

    public EditorImpl(Document document, Project project, VirtualFile file) {
        myDocument = (DocumentImpl) document;
        myProject = project;
        myFile = file;
    }

    private static final class Highlighter extends RangeMarkerImpl implements RangeHighlighter {
        private final TextAttributesKey myKey;

        Highlighter(DocumentImpl document, int start, int end, TextAttributesKey key) {
            super(document, start, end);
            myKey = key;
        }

        @Override
        public TextAttributesKey getTextAttributesKey() {
            return myKey;
        }
    }

    @Override
    public Document getDocument() {
        return myDocument;
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @Override
    public CaretModel getCaretModel() {
        return this;
    }

    @Override
    public SelectionModel getSelectionModel() {
        return this;
    }

    @Override
    public MarkupModel getMarkupModel() {
        return this;
    }

    @Override
    public int getOffset() {
        return Math.min(myCaretOffset, myDocument.getTextLength());
    }

    @Override
    public void moveToOffset(int offset) {
        myCaretOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
    }

    @Override
    public boolean hasSelection() {
        return mySelectionStart < mySelectionEnd;
    }

    @Override
    public int getSelectionStart() {
        return hasSelection() ? mySelectionStart : getOffset();
    }

    @Override
    public int getSelectionEnd() {
        return hasSelection() ? mySelectionEnd : getOffset();
    }

    @Override
    public void setSelection(int startOffset, int endOffset) {
        mySelectionStart = Math.min(startOffset, endOffset);
        mySelectionEnd = Math.max(startOffset, endOffset);
    }

    @Override
    public void removeSelection() {
        mySelectionStart = mySelectionEnd = 0;
    }

    @Override
    public synchronized RangeHighlighter addRangeHighlighter(TextAttributesKey key, int startOffset, int endOffset) {
        RangeHighlighter highlighter = new Highlighter(myDocument, startOffset, endOffset, key);
        myHighlighters.add(highlighter);
        return highlighter;
    }

    @Override
    public synchronized void removeHighlighter(RangeHighlighter highlighter) {
        if (myHighlighters.remove(highlighter)) highlighter.dispose();
    }

    @Override
    public synchronized RangeHighlighter[] getAllHighlighters() {
        return myHighlighters.toArray(new RangeHighlighter[0]);
    }
}
