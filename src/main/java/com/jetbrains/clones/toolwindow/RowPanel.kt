package com.jetbrains.clones.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.util.ui.JBUI
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The renderer of a duplicates list row: the "send to the left" and "send to the right" buttons,
 * then the fragment's description. The buttons are direct children, so their bounds are relative
 * to the row.
 */
class RowPanel : JPanel() {
    val leftButton = JLabel(AllIcons.Duplicates.SendToTheLeftGrayed)
    val rightButton = JLabel(AllIcons.Duplicates.SendToTheRightGrayed)
    val label = JLabel()

    /**
     * Buttons are added first and directly, so their bounds are row-relative hit areas; the
     * trailing glue keeps the row left-aligned.
     */
    init {
        layout = BoxLayout(this, BoxLayout.X_AXIS)
        border = JBUI.Borders.empty(2, 4)
        add(leftButton)
        add(Box.createHorizontalStrut(JBUI.scale(2)))
        add(rightButton)
        add(Box.createHorizontalStrut(JBUI.scale(6)))
        add(label)
        add(Box.createHorizontalGlue())
    }
}
