package app.swing.editor;

/**
 * The list cell of a CompositeCellRenderer, which paints the arrow over it.
 */
class ListArrowRenderer extends OutlineCellRenderer {
    ListArrowRenderer(CompositeCellRenderer owner) {
        // The owner's paintArrow does the extra painting for this cell.
        super(owner::paintArrow);
    }
}
