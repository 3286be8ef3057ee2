// Stand-in for the host IDE API: an undoable action tied to files.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public abstract class BasicUndoableAction implements UndoableAction {
    private final List<VirtualFile> myFiles;

    protected BasicUndoableAction(VirtualFile... files) {
        // The files are kept but never exposed here, unlike the host, whose getAffectedDocuments
        // reports them.
        myFiles = List.of(files);
    }
}
