package app.reflect;

/**
 * An edit that an {@link EditHistory} can undo and redo.
 */
public interface HistoryEdit {
    void undo();

    void redo();
}
