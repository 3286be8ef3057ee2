// Stand-in for the host IDE: the markup model kept with each document; its highlighters are range markers of the document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DocumentMarkupModel {
    private static final Key<MarkupModel> MARKUP_MODEL_KEY = Key.create("DocumentMarkupModel");

    private DocumentMarkupModel() {
    }

    /** The document's markup model, created on the first call with create set (else null until then). */
    public static synchronized MarkupModel forDocument(Document document, Project project, boolean create) {
        // The project argument is ignored, so all projects share one model per document; IntelliJ
        // keeps a separate document markup model for each project.
        MarkupModel model = document.getUserData(MARKUP_MODEL_KEY);
        if (model == null && create) {
            model = new Model(document);
            document.putUserData(MARKUP_MODEL_KEY, model);
        }
        return model;
    }

    private static final class Model implements MarkupModel {
        private final Document myDocument;
        private final List<RangeHighlighter> myHighlighters = new CopyOnWriteArrayList<>();

        Model(Document document) {
            myDocument = document;
        }

        @Override
        public RangeHighlighter addRangeHighlighter(TextAttributesKey key, int startOffset, int endOffset) {
            Highlighter highlighter = new Highlighter(myDocument.createRangeMarker(new TextRange(startOffset, endOffset)), key);
            myHighlighters.add(highlighter);
            return highlighter;
        }

        @Override
        public void removeHighlighter(RangeHighlighter highlighter) {
            if (myHighlighters.remove(highlighter)) highlighter.dispose();
        }

        @Override
        public RangeHighlighter[] getAllHighlighters() {
            return myHighlighters.toArray(new RangeHighlighter[0]);
        }
    }

    private static final class Highlighter extends UserDataHolderBase implements RangeHighlighter {
        private final RangeMarker myMarker;
        private final TextAttributesKey myKey;

        Highlighter(RangeMarker marker, TextAttributesKey key) {
            myMarker = marker;
            myKey = key;
        }

        @Override public Document getDocument() { return myMarker.getDocument(); }
        @Override public int getStartOffset() { return myMarker.getStartOffset(); }
        @Override public int getEndOffset() { return myMarker.getEndOffset(); }
        @Override public boolean isValid() { return myMarker.isValid(); }
        @Override public void dispose() { myMarker.dispose(); }
        @Override public TextAttributesKey getTextAttributesKey() { return myKey; }
    }
}
