/*
 * Tests an item editor against a property item.
 */
package app.swing.editor;

public interface Matcher {
    boolean matches(ItemEditor editor, PropertyItem item);
}
