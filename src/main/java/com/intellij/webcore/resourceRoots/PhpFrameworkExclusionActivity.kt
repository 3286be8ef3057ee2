package com.intellij.webcore.resourceRoots

import com.intellij.openapi.application.writeAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.project.waitForSmartMode
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.vfs.VirtualFile
import kotlin.coroutines.cancellation.CancellationException

/**
 * Handles automatic exclusion of PHP framework directories from project indexing based on framework-specific rules (for example, see [PhpExcludeFoldersManager]).
 *
 * Flow:
 * 1. Wait for smart mode and check if exclusion setup is applicable for the given [project] via [PhpFrameworkExclusionProvider].
 * 2. Resolve the project root directory via [ProjectUtil.guessProjectDir] and collect candidate exclusion folder paths from registered [PhpFrameworkExclusionProvider] implementations.
 * 3. Find the [Module] whose [ContentEntry] contains the project root directory.
 * 4. Calculate additions (directories to exclude) and removals (non-existing exclusions) from the collected paths using [PhpFrameworkExclusionCalculator].
 * 5. Apply changes to content entries of the found module inside write action.
 *
 * @see PhpFrameworkExclusionProvider
 * @see PhpFrameworkExclusionCalculator
 * @see PhpExcludeFoldersManager
 */
internal class PhpFrameworkExclusionActivity : ProjectActivity {
  private val calculator = PhpFrameworkExclusionCalculator()

  override suspend fun execute(project: Project) {
    // Exclusion changes are not attempted while indexing is running; the activity suspends until
    // the project is in smart mode.
    project.waitForSmartMode()

    // Both the settings flag and at least one registered provider are required; without providers
    // there would be nothing to collect.
    if (!isExclusionApplicable(project)) return

    val projectDir = ProjectUtil.guessProjectDir(project) ?: return

    // Paths from all providers are merged into one set, so a path named by several providers is
    // handled once.
    val allExclusionPaths = collectExclusionDirectories(project)
    if (allExclusionPaths.isEmpty()) return

    // Only the first module whose content root equals the project directory is updated; other
    // modules are never touched.
    val targetModule = findModuleForProjectDir(project, projectDir) ?: return
    val targetContentEntries = ModuleRootManager.getInstance(targetModule).contentEntries
    if (targetContentEntries.isEmpty()) return

    // Both lists are computed from the same snapshot of content entries, before any write action,
    // so they may be stale by the time the model is updated.
    val directoriesToExclude = calculator.findDirectoriesToExclude(projectDir, allExclusionPaths, targetContentEntries)
    val nonExistentExclusions = calculator.findNonExistentExclusions(projectDir, allExclusionPaths, targetContentEntries)

    val changes = PhpFrameworkExclusionCalculator.ExclusionChanges(directoriesToExclude, nonExistentExclusions)
    // With nothing to add or remove, no write action is started and no model is committed.
    if (!changes.hasChanges()) return

    applyExclusionChanges(targetModule, changes)
  }

  /**
   * Checks if framework-specific automatic exclusion setup is applicable for the given project.
   *
   * @param project The project to check
   * @return `true` if setup should proceed, `false` if it should be skipped
   */
  private fun isExclusionApplicable(project: Project): Boolean {
    if (!PhpExcludeFoldersManager.getInstance(project).isAutoExclusionEnabled) return false
    return PhpFrameworkExclusionProvider.getProviders().isNotEmpty()
  }

  /**
   * Collects all framework directories that should be excluded from indexing.
   *
   * @param project The project to collect exclusions for
   * @return Set of relative directory paths to exclude
   */
  private fun collectExclusionDirectories(project: Project): Set<String> {
    return PhpFrameworkExclusionProvider.getProviders()
      .flatMap { provider -> provider.getExclusionDirectories(project) }
      .toSet()
  }

  /**
   * Finds the module containing the given project directory.
   *
   * @param project The project containing the module
   * @param projectDir The project root directory
   * @return The module containing the project directory, or `null` if not found
   */
  private fun findModuleForProjectDir(project: Project, projectDir: VirtualFile): Module? {
    // The match is by exact equality with a content root, so a module whose root is only an
    // ancestor or descendant of the project directory is not selected.
    return ModuleManager.getInstance(project).modules.firstOrNull { module ->
      ModuleRootManager.getInstance(module).contentRoots.any { it == projectDir }
    } ?: run {
      LOG.debug("No module found containing project directory: $projectDir")
      null
    }
  }

  /**
   * Applies the calculated exclusion changes through IDE write actions.
   *
   * @param module The target module for exclusion changes
   * @param changes The exclusion changes to apply
   */
  private suspend fun applyExclusionChanges(module: Module, changes: PhpFrameworkExclusionCalculator.ExclusionChanges) {
    // Any failure inside the write action is logged rather than rethrown, so a failed update does
    // not propagate out of the startup activity; cancellation passes through.
    try {
      writeAction {
        applyChangesWithModelUpdate(module, changes, this)
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      LOG.error("Error during framework exclusion setup", e)
    }
  }

  /**
   * Applies exclusion changes using [ModuleRootModificationUtil].
   * Automatically commits changes at the end of the update session.
   *
   * @param module The module to update
   * @param changes The exclusion changes to apply
   * @param activity The activity instance, used for calculations
   */
  private fun applyChangesWithModelUpdate(module: Module, changes: PhpFrameworkExclusionCalculator.ExclusionChanges, activity: PhpFrameworkExclusionActivity) {
    // updateModel commits the modifiable model after the lambda returns; the info log below runs
    // only if it completes without throwing.
    ModuleRootModificationUtil.updateModel(module) { model ->
      activity.calculator.applyExclusionsToModel(model, changes)
    }

    // The counts are the planned changes; entries skipped during application are still counted
    // here.
    LOG.info("Successfully excluded ${changes.toExclude.size} framework directories and removed ${changes.toRemove.size} non-existing exclusions")
  }

  companion object {
    private val LOG = Logger.getInstance(PhpFrameworkExclusionActivity::class.java)
  }
}
