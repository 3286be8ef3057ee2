/*
 * Shows two document ranges side by side in a read-only IDE diff panel, which is disposed along
 * with the parent given at construction. Each side is a descriptor of content, label and range
 * marker. setLeft and setRight rebuild one side's content from a RangeMarker inside a read action.
 * updatePanel then sends both current sides as a new SimpleDiffRequest.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.diff.DiffManager
import com.intellij.diff.DiffRequestPanel
import com.intellij.diff.contents.DiffContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.requests.SimpleDiffRequest
import com.intellij.diff.util.DiffUserDataKeys
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.jetbrains.clones.presentation.PreviewPanel

import javax.swing.JComponent

class DiffController(val project: Project, parent: Disposable) {

  /**
   * Defaults describe an unset side: empty content, an empty label and no range.
   */
  private data class ContentDescriptor(
    val content: DiffContent = EmptyContent(),
    val description: @NlsContexts.Label String = "",
    val range: RangeMarker? = null
  )

  val component: JComponent
    get() = diffPanel.component

  private val diffPanel: DiffRequestPanel = DiffManager.getInstance()
    .createRequestPanel(project, parent, null)
    .apply {
      // Forces the diff viewers to treat both sides as read-only, so the compared ranges cannot be
      // edited from this panel.
      putContextHints(DiffUserDataKeys.FORCE_READ_ONLY, true)
    }
  /**
   * Both sides start empty, so after only setLeft the panel compares the left range against empty
   * content.
   */
  private var left = ContentDescriptor()
  private var right = ContentDescriptor()

  /**
   * Range of the last left side whose content was built, or null if none has been.
   */
  val leftRange: RangeMarker?
    get() = left.range

  val rightRange: RangeMarker?
    get() = right.range

  /**
   * Content is built inside a read action. If it comes back null, the old left descriptor stays,
   * yet the panel is still refreshed.
   */
  fun setLeft(rangeMarker: RangeMarker, description: @NlsContexts.Label String) {
    val content = ReadAction.compute<DiffContent?, Nothing> { createLeftContent(rangeMarker) }
    if (content != null) {
      left = ContentDescriptor(
        content = content,
        description = description,
        range = rangeMarker
      )
    }
    updatePanel()
  }

  fun setRight(rangeMarker: RangeMarker, description: @NlsContexts.Label String) {
    // Same as setLeft: a null content keeps the previous right side, including its
    // range.
    val content = ReadAction.compute<DiffContent?, Nothing> { createRightContent(rangeMarker) }
    if (content != null) {
      right = ContentDescriptor(
        content = content,
        description = description,
        range = rangeMarker
      )
    }
    updatePanel()
  }

  /**
   * Each call replaces the whole request, re-sending both sides even when only one changed; the
   * request title is null.
   */
  private fun updatePanel() {
    diffPanel.setRequest(
      SimpleDiffRequest(
        null,
        left.content,
        right.content,
        left.description,
        right.description
      )
    )
  }

  /**
   * Both sides build their content the same way, through PreviewPanel.createContent.
   */
  private fun createRightContent(range: RangeMarker): DiffContent? = PreviewPanel.createContent(project, range)

  private fun createLeftContent(range: RangeMarker): DiffContent? = PreviewPanel.createContent(project, range)
}
