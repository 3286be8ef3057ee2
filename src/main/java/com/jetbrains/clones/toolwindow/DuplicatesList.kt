/*
 * Shows a list of code duplicates as rows, each with a left and a right button that send that
 * fragment to one side of a DiffController. The constructor turns TextFragments into DuplicateInfo
 * entries backed by range markers and ties their disposal to the list. When there are at least two
 * entries, it preselects the first two for the diff. Mouse tracking records the hovered row and
 * point so the renderer can light the button under the cursor. A double-click or Enter navigates
 * to the chosen fragment. One shared RowPanel is reconfigured and returned for every cell.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import com.intellij.ui.components.JBList
import com.intellij.util.ui.UIUtil
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextFragment
import java.awt.Point
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseMotionAdapter
import java.io.File
import javax.swing.JList
import javax.swing.ListCellRenderer
import javax.swing.ListSelectionModel

class DuplicatesList(duplicates: List<TextFragment>, private val diffController: DiffController) : JBList<DuplicateInfo>(), Disposable {
    private val rowPanel = RowPanel()

    // mouse position 'highlight'
    private var mouseRow: Int? = null
    /**
     * Stored relative to the hovered row's top-left corner, so the renderer can compare it
     * directly with the button bounds inside RowPanel.
     */
    private var mouseRowPosition: Point? = null

    /**
     * Used only once, in the constructor, for the first fragment; double-click and Enter go
     * through navigatedFragmentHighlighter, and dispose() releases both.
     */
    private val mainFragmentHighlighter = DuplicateNavigator(diffController.project)
    private val navigatedFragmentHighlighter = DuplicateNavigator(diffController.project)

    init {

        // Compares distinct counts: fragments in a/Util.kt and b/Util.kt give 2 paths but 1 name,
        // so relative paths are shown; fragments from one file give 1 and 1, so the short name is
        // enough.
        val showFullPath = duplicates.distinctBy { it.file.path }.size != duplicates.distinctBy { it.file.presentableName }.size
        // Fragments whose file has no Document are dropped, so list indices can differ from
        // indices in duplicates.
        val elements = duplicates.mapNotNull { createDuplicateInfo(it, showFullPath) }

        model = JBList.createDefaultListModel(elements)

        this.addMouseListener(object : MouseAdapter() {
            override fun mousePressed(e: MouseEvent) {
                val listIndex = locationToIndex(e.point)
                // An empty list has no row under the press.
                if (listIndex < 0) return

                // The first press of a double-click arrives with clickCount 1 and runs the button
                // branch, so a double-click on a button both sets a diff side and navigates.
                if (e.clickCount == 2) {
                    navigatedFragmentHighlighter.highlightAndNavigate(model.getElementAt(listIndex).range)
                } else {
                    // not a double click
                    val rowPosition = toRowPoint(e.point, listIndex)
                    val selectedDuplicate = model.getElementAt(listIndex)

                    // The point was translated into row coordinates because the button bounds are
                    // relative to the shared RowPanel; the left and right checks are independent.
                    if (rowPanel.leftButton.bounds.contains(rowPosition))
                        diffController.setLeft(selectedDuplicate.range, selectedDuplicate.description)

                    if (rowPanel.rightButton.bounds.contains(rowPosition))
                        diffController.setRight(selectedDuplicate.range, selectedDuplicate.description)
                }
            }

            override fun mouseExited(e: MouseEvent) {
                mouseRow = null
                mouseRowPosition = null
                repaint()
            }
        })

        this.addMouseMotionListener(object : MouseMotionAdapter() {
            override fun mouseMoved(e: MouseEvent) {
                val listIndex = locationToIndex(e.point)
                // Leaves the last hovered row unchanged when the pointer is not over a row;
                // repaint makes the renderer recompute the hover icons.
                if (listIndex < 0) return
                mouseRow = listIndex
                mouseRowPosition = toRowPoint(e.point, listIndex)
                repaint()
            }
        })

        this.addKeyListener(object : KeyAdapter() {
            override fun keyPressed(e: KeyEvent) {
                if (e.keyCode == KeyEvent.VK_ENTER) {
                    // selectedValue is null when nothing is selected, and that null is passed
                    // through as is.
                    navigatedFragmentHighlighter.highlightAndNavigate(selectedValue?.range)
                }
            }
        })

        selectionMode = ListSelectionModel.SINGLE_SELECTION

        // if the duplicate list contains at least 2 elements, auto-select first 2 for diff
        if (model.size >= 2) {
            selectedIndex = 0

            // Element 0 is highlighted and goes to the left pane, element 1 to the right; with
            // fewer than two entries nothing is preselected.
            var duplicate = model.getElementAt(0)
            mainFragmentHighlighter.highlightAndNavigate(duplicate.range)
            diffController.setLeft(duplicate.range, duplicate.description)
            duplicate = model.getElementAt(1)
            diffController.setRight(duplicate.range, duplicate.description)
        }
    }

    private fun createDuplicateInfo(duplicate: TextFragment, showFullPath: Boolean): DuplicateInfo? {
        val document = FileDocumentManager.getInstance().getDocument(duplicate.file) ?: return null
        // The same marker object goes to diffController, and the renderer compares it with
        // leftRange and rightRange to pick each row's icons.
        val range = document.createRangeMarker(duplicate.range)
        val startLine = document.getLineNumber(duplicate.range.startOffset)
        val endLine = document.getLineNumber(duplicate.range.endOffset)
        val path = if (showFullPath) toRelativePath(diffController.project.basePath, duplicate.file.path) else duplicate.file.presentableName
        val message = DuplicatesBundle.message("duplicate.toolwindow.duplicate", startLine + 1, endLine + 1, path)
        val info = DuplicateInfo(range, message)
        // Each entry is disposed together with this list.
        Disposer.register(this@DuplicatesList, info)
        return info
    }

    private fun toRelativePath(basePath: String?, path: String?): String? {
        if (basePath == null || path == null) return path
        // Falls back to the unchanged path when either input is null or no relative path can be
        // computed.
        return FileUtil.getRelativePath(File(basePath), File(path)) ?: path
    }

    // positions relative to list item

    private fun toRowPoint(point: Point, listIndex: Int): Point {
        val rowLocation = indexToLocation(listIndex)
        // A press at (30, 85) on a row located at (0, 60) becomes (30, 25).
        return Point(point.x - rowLocation.x, point.y - rowLocation.y)
    }

    override fun getCellRenderer(): ListCellRenderer<in DuplicateInfo> {
        return ListCellRenderer { _: JList<out DuplicateInfo>, value: DuplicateInfo, index: Int, isSelected: Boolean, cellHasFocus: Boolean ->
            rowPanel.label.text = value.description
            // A button shows its active icon when this row's range is the one currently in that
            // diff pane, and grayed otherwise; hovering overrides this below.
            rowPanel.leftButton.icon = if (diffController.leftRange == value.range) AllIcons.Duplicates.SendToTheLeft else AllIcons.Duplicates.SendToTheLeftGrayed
            rowPanel.rightButton.icon = if (diffController.rightRange == value.range) AllIcons.Duplicates.SendToTheRight else AllIcons.Duplicates.SendToTheRightGrayed

            val rowMousePosition = mouseRowPosition
            if (mouseRow != null && mouseRow == index && rowMousePosition != null) {
                if (rowPanel.leftButton.bounds.contains(rowMousePosition)) rowPanel.leftButton.icon = AllIcons.Duplicates.SendToTheLeft
                if (rowPanel.rightButton.bounds.contains(rowMousePosition)) rowPanel.rightButton.icon = AllIcons.Duplicates.SendToTheRight
            }

            // changeBackGround recolours the panel and its children so selected rows render
            // uniformly.
            UIUtil.changeBackGround(rowPanel, UIUtil.getListBackground(isSelected, cellHasFocus))
            rowPanel.label.foreground = UIUtil.getListForeground(isSelected, cellHasFocus)

            rowPanel
        }
    }

    override fun dispose() {
        // DuplicateInfo children registered in createDuplicateInfo are disposed by Disposer
        // itself; only the two navigators are released here.
        Disposer.dispose(mainFragmentHighlighter)
        Disposer.dispose(navigatedFragmentHighlighter)
    }
}
