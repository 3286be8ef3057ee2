// Stand-in for the host IDE API: adds and removes highlighted ranges in editors.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public class HighlightManager {
    public static HighlightManager getInstance(Project project) {
        return project.getService(HighlightManager.class);
    }

    /** Highlights the range; the new highlighter is added to outHighlighters when it is given. */
    public void addRangeHighlight(Editor editor, int startOffset, int endOffset, TextAttributesKey attributesKey,
                                  boolean hideByTextChange, Collection<? super RangeHighlighter> outHighlighters) {
        // hideByTextChange is ignored here; the platform removes such a highlight on the next text
        // change.
        RangeHighlighter highlighter = editor.getMarkupModel().addRangeHighlighter(attributesKey, startOffset, endOffset);
        if (outHighlighters != null) outHighlighters.add(highlighter);
    }

    public boolean removeSegmentHighlighter(Editor editor, RangeHighlighter highlighter) {
        for (RangeHighlighter h : editor.getMarkupModel().getAllHighlighters()) {
            if (h == highlighter) {
                editor.getMarkupModel().removeHighlighter(highlighter);
                return true;
            }
        }
        return false;
    }
}
