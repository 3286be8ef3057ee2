// Stand-in for the host IDE: the parameter info hint of a file, shown at an offset and following the caret.
package com.intellij.codeInsight.hint;

import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.LanguageParameterInfo;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Imitates the host's parameter info hint without drawing anything. showParameterInfo asks the
 * language's handlers in turn and keeps the first one whose showParameterInfo calls showHint.
 * caretMoved then asks that handler for the element at the offset and updates it, so the current
 * parameter is set before each item's updateUI turns it into a Line. In this stub a null element
 * or removeHint hides the hint for good, and every later caretMoved returns at once.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ParameterInfoController {
    /** One line of the hint: its text and highlighted range, or disabled. */
    public record Line(boolean enabled, String text, int highlightStart, int highlightEnd) {
    }

    private final PsiFile myFile;
    private final ParameterInfoHandler myHandler;
    private final PsiElement myOwner;
    private final Object[] myItems;
    private int myCurrentParameter = -1;
    private boolean myVisible = true;
    private List<Line> myLines = List.of();

    private ParameterInfoController(PsiFile file, ParameterInfoHandler handler, PsiElement owner, Object[] items) {
        myFile = file;
        myHandler = handler;
        myOwner = owner;
        myItems = items;
    }

    /** Asks the file's handlers in turn; the hint of the first that shows one, updated for the offset, or null. */
    public static ParameterInfoController showParameterInfo(PsiFile file, int offset) {
        for (ParameterInfoHandler handler : LanguageParameterInfo.INSTANCE.allForLanguageOrAny(file.getLanguage())) {
            CreateContext context = new CreateContext(file, offset);
            Object owner = handler.findElementForParameterInfo(context);
            if (owner == null) continue;
            handler.showParameterInfo(owner, context);
            if (context.myShownFor == null) continue;
            ParameterInfoController controller = new ParameterInfoController(file, handler, context.myShownFor, context.myItems);
            controller.caretMoved(offset);
            return controller;
        }
        return null;
    }

    /** Updates the hint for the caret at the offset: the current parameter and each line, or closes the hint. */
    public void caretMoved(int offset) {
        if (!myVisible) return;
        UpdateContext context = new UpdateContext(offset);
        Object element = myHandler.findElementForUpdatingParameterInfo(context);
        if (element == null) {
            myVisible = false;
            return;
        }
        myHandler.updateParameterInfo(element, context);
        if (context.myRemoved) {
            myVisible = false;
            return;
        }
        List<Line> lines = new ArrayList<>();
        for (Object item : myItems) {
            UIContext ui = new UIContext();
            myHandler.updateUI(item, ui);
            lines.add(ui.myEnabled ? new Line(true, ui.myText, ui.myStart, ui.myEnd) : new Line(false, null, -1, -1));
        }
        myLines = lines;
    }

    public boolean isVisible() {
        return myVisible;
    }

    public int getCurrentParameter() {
        return myCurrentParameter;
    }

    public List<Line> getLines() {
        return myLines;
    }

    private static final class CreateContext implements CreateParameterInfoContext {
        private final PsiFile myFile;
        private final int myOffset;
        private Object[] myItems = new Object[0];
        private PsiElement myShownFor;

        CreateContext(PsiFile file, int offset) {
            myFile = file;
            myOffset = offset;
        }

        @Override public PsiFile getFile() { return myFile; }
        @Override public int getOffset() { return myOffset; }
        @Override public Object[] getItemsToShow() { return myItems; }
        @Override public void setItemsToShow(Object[] items) { myItems = items; }
        @Override public void showHint(PsiElement element, int offset, ParameterInfoHandler<?, ?> handler) { myShownFor = element; }
    }

    private final class UpdateContext implements UpdateParameterInfoContext {
        private final int myOffset;
        private boolean myRemoved;

        UpdateContext(int offset) {
            myOffset = offset;
        }

        @Override public PsiFile getFile() { return myFile; }
        @Override public int getOffset() { return myOffset; }
        @Override public PsiElement getParameterOwner() { return myOwner; }
        @Override public Object[] getObjectsToView() { return myItems; }
        @Override public void setCurrentParameter(int index) { myCurrentParameter = index; }
        @Override public void removeHint() { myRemoved = true; }
    }

    private final class UIContext implements ParameterInfoUIContext {
        private boolean myEnabled = true;
        private String myText;
        private int myStart = -1;
        private int myEnd = -1;

        @Override public void setUIComponentEnabled(boolean enabled) { myEnabled = enabled; }
        @Override public int getCurrentParameterIndex() { return myCurrentParameter; }
        /**
         * A fixed white is returned here, and the disabled, strikeout and background arguments
         * below are dropped: only the text and highlight range reach a Line.
         */
        @Override public Color getDefaultParameterColor() { return Color.WHITE; }

        @Override
        public String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                                   boolean strikeout, boolean isDisabledBeforeHighlight, Color background) {
            myText = text;
            myStart = highlightStartOffset;
            myEnd = highlightEndOffset;
            return text;
        }
    }
}
