// Stand-in for the host IDE API: the project's undo and redo stacks.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.Deque;

public class UndoManager {
    private final Deque<UndoableAction> myUndo = new ArrayDeque<>();
    private final Deque<UndoableAction> myRedo = new ArrayDeque<>();

    public static UndoManager getInstance(Project project) {
        return project.getService(UndoManager.class);
    }

    /** Records an action that was just performed; the redo stack is cleared. */
    public synchronized void undoableActionPerformed(UndoableAction action) {
        myUndo.push(action);
        myRedo.clear();
    }

    /**
     * Takes no editor, unlike the host's undo(FileEditor); an empty stack throws here.
     */
    public void undo() {
        UndoableAction action;
        synchronized (this) {
            action = myUndo.pop();
            myRedo.push(action);
        }
        action.undo();
    }

    public void redo() {
        UndoableAction action;
        synchronized (this) {
            action = myRedo.pop();
            myUndo.push(action);
        }
        action.redo();
    }
}
