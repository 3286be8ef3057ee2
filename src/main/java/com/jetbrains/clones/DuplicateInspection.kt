/*
 * Reports duplicated code as a local inspection. checkFile finds the duplicate scope of the file's
 * language and its enabled configuration, then searches the file for clones of at least the
 * configured size and occurrence count. Clones are then filtered by the restricted scope, and each
 * remaining one becomes a weak warning with three fixes. One state object holds the settings,
 * which readSettings and writeSettings load and save.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.psi.PsiFile
import com.jetbrains.clones.configuration.DuplicateInspectionState
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.core.postprocessing.DuplicatesScopeFilter
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.structures.TextClone
import org.jdom.Element

/**
 * The "DuplicatedCode" inspection: one problem for each duplicated block of a file whose language has a duplicate
 * scope, with fixes to go to a duplicate, to show all duplicates like it and to hide duplicates of that size.
 */
class DuplicateInspection : LocalInspectionTool() {
  val state = DuplicateInspectionState()

  override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    // A null return here and on the next two lines leaves the file uninspected: the language has
    // no scope, the scope has no configuration, or the configuration is off.
    val scope = DuplicateScopeExtension.findDuplicateScope(file.language) ?: return null
    val configuration = state.findConfiguration(scope) ?: return null
    if (!configuration.isEnabled) return null
    val settings = state.globalSettings
    val filter = DuplicatesScopeFilter(file.project)
    // Clones for which restrict returns null are dropped.
    return DuplicateAnalyzer(scope).searchDuplicates(file, configuration.minSize, settings.minimumOccurrences)
      .mapNotNull { filter.restrict(it, settings.restrictedScope) }
      .map { createDescriptor(file, scope, it, isOnTheFly) }
      .toTypedArray()
  }

  private fun createDescriptor(file: PsiFile, scope: DuplicateScope, clone: TextClone, isOnTheFly: Boolean): ProblemDescriptor {
    val lines = clone.main.lines
    val fixes = arrayOf<LocalQuickFix>(NavigateToDuplicateFix(clone), ShowDuplicatesLikeThisFix(clone), HideDuplicatesFix(scope, clone))
    return DuplicateProblemDescriptor(file, clone.main.range,
                                      DuplicatesBundle.message("duplicate.inspection.problem", lines.last - lines.first + 1),
                                      ProblemHighlightType.WEAK_WARNING, clone, isOnTheFly, *fixes)
  }

  override fun readSettings(node: Element) = state.read(node)

  override fun writeSettings(node: Element) = state.write(node)
}
