package app.editor;

/**
 * A callback that receives graph fragments.
 */
interface Callback {

    void accept(GraphFragment item);
}
