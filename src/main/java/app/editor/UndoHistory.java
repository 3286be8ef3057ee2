package app.editor;

import app.reflect.EditHistory;
import app.reflect.HistoryEdit;

/**
 * this class manages another class which stores undo-able and redo-able
 * edits.
 */
class UndoHistory {
    
    /**
     * The history manager class
     */
    EditHistory history;

    /**
     * Initializes the history manager
     */
    public UndoHistory() {
        
        history = new EditHistory();
        
        // New histories start with a capacity of 40.
        history.setCapacity(40);
    }

    /**
     * Sets the capacity of the undo history.
     */
    public void setCapacity(int size) {
        history.setCapacity(size);
    }

    /**
     * Returns the max amount of items currently in memory.
     */
    public int size() {
        // This is the capacity, not the number of edits currently stored.
        return history.getCapacity();
    }

    /**
     * adds an edit to the history.
     */
    public void addEdit(HistoryEdit edit) {
        history.add(edit);
    }

    /**
     * returns whether the history can undo edits or not.
     */
    public boolean hasUndo() {
        return history.canUndo();
    }

    /**
     * returns whether the history can redo edits.
     */
    public boolean hasRedo() {
        return history.canRedo();
    }

    /**
     * undoes the next edit to undo, if there is one.
     */
    public void undo() {
        
        HistoryEdit edit = history.nextUndo();
        
        if (edit != null) {
            
            edit.undo();
        }
    }

    /**
     * redoes the next edit to redo, if there is one.
     */
    public void redo() {
        
        HistoryEdit edit = history.nextRedo();
        
        if (edit != null) {
            
            // With nothing to redo, the call does nothing.
            edit.redo();
        }
    }

    /**
     * returns the next undoable object.
     */
    public Object peekUndo() {
        return history.peekUndo();
    }

    /**
     * returns true if the UndoHistory contains the Object specified.
     */
    public boolean contains(Object search) {
        return history.contains(search);
    }
}
