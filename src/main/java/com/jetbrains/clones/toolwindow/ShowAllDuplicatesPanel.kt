package com.jetbrains.clones.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.JBSplitter
import com.intellij.ui.components.JBScrollPane
import com.jetbrains.clones.structures.TextFragment
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * A tab of the "Duplicates" tool window: the list of the fragments on the left, the comparison of
 * two of them on the right. Disposing the panel disposes the list (and so its highlights) and the
 * comparison.
 */
class ShowAllDuplicatesPanel(project: Project, fragments: List<TextFragment>) : JPanel(BorderLayout()), Disposable {
    /**
     * Created with this panel as parent disposable, and before the list, which takes it.
     */
    private val diffController = DiffController(project, this)
    private val list = DuplicatesList(fragments, diffController)

    init {
        // Registered as a child, so disposing the panel disposes the list although dispose() is
        // empty.
        Disposer.register(this, list)
        val splitter = JBSplitter(false, 0.3f)
        splitter.setFirstComponent(JBScrollPane(list))
        splitter.setSecondComponent(diffController.component)
        add(splitter, BorderLayout.CENTER)
    }

    fun getPreferredFocusableComponent(): JComponent = list

    /**
     * Nothing of its own to release; Disposer disposes the registered children first.
     */
    override fun dispose() {
    }
}
