package app.swing.editor;

/**
 * A condition on the state of an editor, for example that a value equals a given one.
 */
interface PropertyPredicate {
    /**
     * Takes the editor as an argument, so one predicate can test several editors.
     */
    boolean test(ItemEditor editor);
}
