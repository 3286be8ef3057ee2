// Stand-in for the host IDE API: a change that can be undone and redone.
package com.intellij.openapi.command.undo;

/**
 * Unlike the host interface, this has no getAffectedDocuments or isGlobal.
 */
public interface UndoableAction {
    void undo();

    void redo();
}
