package app.swing.editor;

/**
 * A property shown by an editor; its owner is the bean that fires its changes.
 */
interface PropertyItem {
    /**
     * OptionValue returns itself.
     */
    PropertyBean getOwner();

    void setEnabled(boolean enabled);
}
