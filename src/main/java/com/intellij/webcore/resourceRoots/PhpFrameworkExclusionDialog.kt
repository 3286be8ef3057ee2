package com.intellij.webcore.resourceRoots

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.webcore.WebCoreBundle
import javax.swing.JComponent
import javax.swing.JViewport

/**
 * Dialog for reviewing and managing framework-specific directory exclusions.
 *
 * This dialog displays the directories reported by all installed PHP framework
 * exclusion providers and allows the user to include or exclude them from the project.
 *
 * Checkboxes for directories that do not exist in the project are disabled.
 * If no provider reports any directory, an informational comment is displayed.
 *
 * Checkbox state is managed via a single source of truth: [checkboxStates].
 * Checkboxes read initial values from [checkboxStates] and persist changes back to it.
 *
 * It also provides a global switch to toggle automatic exclusion of non-essential directories,
 * which delegates to [PhpExcludeFoldersManager].
 *
 * @see PhpFrameworkExclusionProvider
 * @see PhpExcludeFoldersManager
 */
internal class PhpFrameworkExclusionDialog(
  private val project: Project,
  private val contentEntries: Array<ContentEntry>,
) : DialogWrapper(project) {

  private val projectDir: VirtualFile? = ProjectUtil.guessProjectDir(project)

  private val providers = PhpFrameworkExclusionProvider.getProviders()

  /**
   * [frameworkName][exclusionDirectory] path -> checked.
   * Single source of truth for all checkbox states.
   */
  private val checkboxStates: MutableMap<String, MutableMap<String, Boolean>> = mutableMapOf()

  /**
   * Local auto-exclusion toggle, flushed to [PhpExcludeFoldersManager] on OK.
   * Drives all enabled/disabled/selected state during dialog lifetime.
   */
  private var localAutoExclusionEnabled: Boolean = PhpExcludeFoldersManager.getInstance(project).isAutoExclusionEnabled

  /**
   * Holds the providers panel component; replaced on toggle refresh.
   */
  private lateinit var providersPanel: JComponent

  init {
    title = WebCoreBundle.message("dialog.title.configure.framework.exclusions")
    // Must run before init(), because init() builds the center panel, which reads checkboxStates.
    initCheckboxStates()
    init()
  }

  companion object {
    private val LOG = Logger.getInstance(PhpFrameworkExclusionDialog::class.java)
  }

  override fun createCenterPanel(): JComponent {
    // Assigned before the layout is built because refreshProvidersPanel later reads its parent.
    providersPanel = createProvidersPanel()
    return panel {
      row {
        addAutoExclusionCheckbox()
      }
      row {
        scrollCell(providersPanel).align(Align.FILL)
      }.resizableRow()
    }
  }

  /**
   * Flush the auto-exclusion preference to [PhpExcludeFoldersManager] on OK.
   */
  override fun doOKAction() {
    // Only OK persists the toggle; cancelling leaves the manager's value unchanged.
    PhpExcludeFoldersManager.getInstance(project).isAutoExclusionEnabled = localAutoExclusionEnabled
    super.doOKAction()
  }

  /**
   * Rebuild the providers panel and put it into the enclosing viewport.
   * `pack()` is called last to recalculate dialog bounds.
   */
  private fun refreshProvidersPanel() {
    val newPanel = createProvidersPanel()
    // The parent is the viewport created by scrollCell; swapping its view keeps the surrounding
    // scroll pane. If the panel has no such parent, the refresh is skipped and the old panel stays
    // in place.
    val parent = providersPanel.parent
    if (parent is JViewport) {
      parent.setView(newPanel)
    }
    else {
      LOG.warn("Cannot update providers panel: parent is not a JViewport")
      return
    }
    // Reassigned only after setView, so the next refresh finds the viewport through the new
    // panel's parent.
    providersPanel = newPanel
    providersPanel.revalidate()
    providersPanel.repaint()
    // The number of groups or rows can change between rebuilds, so the dialog bounds are
    // recalculated.
    pack()
  }

  /**
   * Build the scrollable list of provider groups.
   *
   * Each provider with at least one exclusion directory is wrapped in its own
   * group to give visual separation. Contents depend on the **local**
   * auto-exclusion toggle (not the persisted value):
   * - **Enabled**: every checkbox is force-checked and disabled.
   * - **Disabled**: checkboxes restore from [checkboxStates].
   *
   * Called from [createCenterPanel] and on every refresh.
   */
  private fun createProvidersPanel(): JComponent {
    val groups = providers.mapNotNull { provider ->
      val dirs = provider.getExclusionDirectories(project)
      // Providers with no directories get no group, though initCheckboxStates still stores an
      // empty map for them.
      if (dirs.isEmpty()) null else provider to dirs
    }

    return panel {
      for ((provider, dirs) in groups) {
        val frameworkName = provider.frameworkName
        group(frameworkName) {
          for (dir in dirs) {
            row {
              addExclusionCheckbox(dir, frameworkName)
            }
          }
        }
      }
      row {
        if (groups.isEmpty()) {
          comment(WebCoreBundle.message("text.no.framework.directories.detected.in.this.project"))
        }
        else {
          comment(WebCoreBundle.message("text.only.detected.directories.are.enabled.for.selection"))
        }
      }
    }
  }

  /**
   * Seed [checkboxStates] based on the currently excluded folders of the content entries.
   */
  private fun initCheckboxStates() {
    // Excluded URLs from all content entries are merged into one set, so duplicates collapse and
    // lookups ignore which entry holds them.
    val excludedRoots = contentEntries.flatMapTo(mutableSetOf()) { contentEntry ->
      contentEntry.excludeFolderUrls
    }

    for (provider in providers) {
      val states = mutableMapOf<String, Boolean>()
      for (dir in provider.getExclusionDirectories(project)) {
        val rootVirtualFile = projectDir?.findFileByRelativePath(dir)
        // A directory starts checked only if it resolves under the project directory and its URL
        // is already excluded; with no project directory every entry starts unchecked.
        states[dir] = rootVirtualFile != null && excludedRoots.contains(rootVirtualFile.url)
      }

      checkboxStates[provider.frameworkName] = states
    }
  }

  /**
   * Read back the checkbox state from [checkboxStates].
   *
   * Only entries with a [VirtualFile] that still **exists on disk** are
   * included. When [localAutoExclusionEnabled] is true, every entry is
   * reported as checked.
   *
   * @return list of (exclusion directory relative path, checked state) pairs
   */
  fun getSelectedExclusionDirectories(): List<Pair<String, Boolean>> = checkboxStates.flatMap { (_, dirStates) ->
    dirStates
      .filter { (path, _) -> projectDir?.findFileByRelativePath(path) != null }
      .map { (path, isChecked) ->
        path to if (localAutoExclusionEnabled) {
            // Auto-exclusion reports every existing directory as checked but leaves checkboxStates
            // untouched, so the stored choices survive toggling.
            true
        }
        else {
          isChecked
        }
      }
  }

  private fun Row.addAutoExclusionCheckbox() {
    checkBox(
      WebCoreBundle.message("checkbox.enable.automatic.directory.exclusion")
    ).comment(
      WebCoreBundle.message("text.phpstorm.will.automatically.exclude.caches.and.non.essential.files")
    ).selected(
      localAutoExclusionEnabled
    ).onChanged { checkBox ->
      localAutoExclusionEnabled = checkBox.isSelected
      // The whole panel is rebuilt so every checkbox picks up the new pinned or restored state.
      refreshProvidersPanel()
    }
  }

  @Suppress("DialogTitleCapitalization")
  private fun Row.addExclusionCheckbox(
    @NlsContexts.Checkbox exclusionDirectory: String,
    frameworkName: String,
  ) {
    // Existence is checked again on every rebuild, so it reflects the disk at refresh time.
    val dirExists = projectDir?.findFileByRelativePath(exclusionDirectory) != null
    checkBox(exclusionDirectory)
      .applyToComponent {
        if (localAutoExclusionEnabled) {
          // Auto-exclude ON: visually pin all checkboxes to checked + disabled
          isSelected = true
          // The forced check is applied before onChanged is attached, so checkboxStates keeps the
          // user's earlier choices and they return when auto-exclusion is switched off.
          isEnabled = false
        }
        else {
          // Auto-exclude OFF: restore from checkboxStates
          isSelected = checkboxStates[frameworkName]?.get(exclusionDirectory) ?: false
          isEnabled = dirExists
        }
      }
      .onChanged { checkBox ->
        val frameworkMap = checkboxStates.getOrPut(frameworkName) { mutableMapOf() }
        frameworkMap[exclusionDirectory] = checkBox.isSelected
      }
  }
}
