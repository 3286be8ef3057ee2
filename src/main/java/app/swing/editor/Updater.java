package app.swing.editor;

/**
 * A callback applied to an item editor.
 **/
interface Updater {

    /**
     * Acts on the editor it receives and returns nothing; any effect must happen on that editor.
     */
    void update(ItemEditor editor);


}
