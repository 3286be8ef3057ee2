// Stand-in for the host IDE: carries out mod commands in the project's (headless) editors.
package com.intellij.modcommand;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;

/**
 * In this stub the executor is a static helper; in the host, ModCommandExecutor is a service
 * obtained through getInstance().
 */
public final class ModCommandExecutor {
    private ModCommandExecutor() {
    }

    public static void execute(Project project, ModCommand command) {
        if (command instanceof ModCompositeCommand) {
            for (ModCommand part : ((ModCompositeCommand) command).commands()) execute(project, part);
        }
        else if (command instanceof ModNavigate) {
            ModNavigate navigate = (ModNavigate) command;
            Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, navigate.file(), navigate.caret()), true);
            if (editor == null) return;
            if (navigate.selectionStart() >= 0 && navigate.selectionEnd() >= 0) {
                editor.getSelectionModel().setSelection(navigate.selectionStart(), navigate.selectionEnd());
            }
            else {
                editor.getSelectionModel().removeSelection();
            }
        }
        else if (command instanceof ModHighlight) {
            ModHighlight highlight = (ModHighlight) command;
            Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, highlight.file()), false);
            if (editor == null) return;
            for (ModHighlight.HighlightInfo info : highlight.highlights()) {
                HighlightManager.getInstance(project).addRangeHighlight(editor, info.range().getStartOffset(), info.range().getEndOffset(),
                                                                        info.attributesKey(), info.hideByTextChange(), null);
            }
        }
        else {
            // Only composite, navigate and highlight commands run here; the host's executor also
            // carries out others, such as text updates.
            throw new UnsupportedOperationException("Unsupported command: " + command);
        }
    }
}
