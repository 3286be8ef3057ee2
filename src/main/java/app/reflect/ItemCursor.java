package app.reflect;

/**
 * A cursor over arbitrary items.
 */
public interface ItemCursor {
    boolean ok();

    Object current();

    void next();
}
