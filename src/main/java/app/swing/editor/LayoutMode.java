package app.swing.editor;

/**
 * Where TableEditorPanel puts the HTML help pane, if anywhere. DEFAULT puts it below the table.
 */
enum LayoutMode {
    TABLE_ONLY, HTML_LEFT, HTML_RIGHT, HTML_TOP, HTML_BOTTOM;

    /**
     * An alias, not a sixth constant: DEFAULT is HTML_BOTTOM itself.
     */
    static final LayoutMode DEFAULT = HTML_BOTTOM;
}
