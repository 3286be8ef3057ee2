/*
 * Shows a clone report as a tab in a bottom tool window with id "Duplicates", registering the
 * window on first use and finding it by id afterward. showClonesData first hides and disables the
 * window, then makes it available and shows it. Its show callback builds a ShowAllDuplicatesPanel
 * from the main clone and its duplicates, wraps it in a closable tab disposed with the panel, and
 * adds and selects that tab. Every report adds a new tab. Removing the last tab hides the window
 * and marks it unavailable.
 */
package com.jetbrains.clones.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone

open class DuplicateViewManager(val project: Project) {

  private fun createToolWindow(): ToolWindow {
    val toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(RegisterToolWindowTask(
      id = "Duplicates",
      anchor = ToolWindowAnchor.BOTTOM,
      contentFactory = null,
      canWorkInDumbMode = false,
      stripeTitle = DuplicatesBundle.messagePointer("duplicate.toolwindow.id"),
      icon = AllIcons.Toolwindows.ToolWindowDuplicates
    ))
    // Hide the tool window once its last content tab is closed
    toolWindow.contentManager.addContentManagerListener(object : ContentManagerListener {
      override fun contentRemoved(event: ContentManagerEvent) {
        val contentManager = event.getContent().getManager()
        // The listener runs after removal, so an empty array means the removed tab was the last
        // one.
        val contents = contentManager!!.contents
        if (contents.isEmpty()) {
          // The window is marked unavailable only after hiding has finished.
          toolWindow.hide { toolWindow.isAvailable = false }
        }
      }
    })
    return toolWindow
  }

  open fun showClonesData(report: TextClone) {
    val toolWindow: ToolWindow = prepareToolWindow()
    // The window is made available again before show, after prepareToolWindow disabled it.
    toolWindow.isAvailable = true
    // Content is built inside the show callback, so the tab is added once the window is shown.
    toolWindow.show { showContentInWindow(toolWindow, this, report) }
  }

  private fun prepareToolWindow(): ToolWindow {
    // The id must match the one in createToolWindow; otherwise every call would register a new
    // window.
    val toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Duplicates") ?: createToolWindow()
    // Resets the window to hidden and unavailable on every call, even if it is already visible.
    toolWindow.hide(null)
    toolWindow.isAvailable = false
    return toolWindow
  }

  private fun createDuplicatesContent(toolWindow: ToolWindow, report: TextClone): Content {
    // The main clone goes first, followed by its duplicates in report order.
    val duplicatesBlocks = listOf(report.main) + report.duplicates
    val panel = ShowAllDuplicatesPanel(project, duplicatesBlocks)
    val lines = report.main.lines
    // Uses the file name and the first and last line of the main clone, one-based as in the list
    // rows; the zero-based lines 10..25 give the arguments 11 and 26.
    val title = DuplicatesBundle.message("duplicate.toolwindow.class",
                                         report.main.file.presentableName,
                                         lines.first + 1,
                                         lines.last + 1)
    // false makes the tab unlockable, so the user can close it, which triggers the empty-window
    // listener.
    val content: Content = toolWindow.contentManager.factory.createContent(panel, title, false)
    content.preferredFocusableComponent = panel.getPreferredFocusableComponent()
    // The panel is disposed with the tab, and the tab content is disposed when it is removed.
    content.setDisposer(panel)
    content.setShouldDisposeContent(true)
    return content
  }

  companion object {
    /**
     * Throws serviceNotFoundError when the project has no such service.
     */
    fun getInstance(project: Project): DuplicateViewManager =
      project.getService(DuplicateViewManager::class.java)
      ?: throw serviceNotFoundError(project, DuplicateViewManager::class.java)

    private fun createContentForWindow(manager: DuplicateViewManager,
                                       toolWindow: ToolWindow,
                                       report: TextClone): Content = manager.createDuplicatesContent(toolWindow, report)

    private fun showContentInWindow(toolWindow: ToolWindow, manager: DuplicateViewManager, report: TextClone) {
      // The tab content is created while holding the write-intent read lock.
      val content = WriteIntentReadAction.compute<Content, Nothing> { createContentForWindow(manager, toolWindow, report) }
      val contentManager = toolWindow.contentManager
      contentManager.addContent(content)
      // Selecting the new tab shows this report even when earlier tabs are still open.
      contentManager.setSelectedContent(content)
    }
  }
}
