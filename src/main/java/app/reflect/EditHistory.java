package app.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of edits with a cursor between the edits to undo and those to redo; it keeps at most
 * its capacity of edits, dropping the oldest.
 */
public class EditHistory {
    private final List<HistoryEdit> edits = new ArrayList<>();
    private int cursor;
    /**
     * Unbounded by default. trim treats a negative capacity as zero.
     */
    private int capacity = Integer.MAX_VALUE;

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
        trim();
    }

    /** Adds an edit after the cursor; the edits that could be redone are dropped. */
    public void add(HistoryEdit edit) {
        // This drops the redo tail. With 5 edits and the cursor at 3, the last two are removed,
        // and the new edit becomes the fourth.
        edits.subList(cursor, edits.size()).clear();
        edits.add(edit);
        cursor = edits.size();
        trim();
    }

    private void trim() {
        while (edits.size() > Math.max(capacity, 0)) {
            edits.remove(0);
            // Each dropped edit moves the cursor left by one, never below zero.
            cursor = Math.max(cursor - 1, 0);
        }
    }

    public boolean canUndo() {
        return cursor > 0;
    }

    public boolean canRedo() {
        return cursor < edits.size();
    }

    /** Returns the edit to undo and moves the cursor before it, or null when there is none. */
    public HistoryEdit nextUndo() {
        // Pre-decrement: this returns the edit just before the cursor, and the cursor then points
        // at it.
        return canUndo() ? edits.get(--cursor) : null;
    }

    /** Returns the edit to redo and moves the cursor after it, or null when there is none. */
    public HistoryEdit nextRedo() {
        return canRedo() ? edits.get(cursor++) : null;
    }

    /** Returns the edit to undo without moving the cursor, or null. */
    public HistoryEdit peekUndo() {
        return canUndo() ? edits.get(cursor - 1) : null;
    }

    public boolean contains(Object edit) {
        return edits.contains(edit);
    }
}
