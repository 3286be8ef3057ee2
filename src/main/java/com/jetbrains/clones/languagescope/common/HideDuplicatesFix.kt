/*
 * Quick fix that hides a reported duplicate. It raises the minimum size of the scope's
 * configuration in the current inspection profile to one more than the fragment's weight. It then
 * registers an undoable action that restores or reapplies that value.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInsight.intention.LowPriorityAction
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.configuration.DuplicatesBundle.message
import com.jetbrains.clones.core.DuplicateAnalyzer
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

class HideDuplicatesFix(
  val duplicateScope: DuplicateScope,
  val textClone: TextClone
) :
  LocalQuickFix, LowPriorityAction {
  /**
   * Runs outside a write action; it changes inspection profile settings, not file text.
   */
  override fun startInWriteAction() = false

  override fun getFamilyName() = message("duplicate.inspection.fix.hide.family")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val vFile = descriptor.psiElement.containingFile.virtualFile
    val analyzer = DuplicateAnalyzer(duplicateScope)
    // Example: a fragment weighing 40 gives a new minimum of 41, leaving this fragment's weight
    // below the threshold.
    val newMinSize = analyzer.getFragmentWeight(descriptor.psiElement.containingFile, textClone.main.range) + 1

    // Apply minSize to the current profile
    val oldMinSize = replaceMinSize(project, vFile, newMinSize) ?: return

    // Reached only when a previous minimum was found. The action is tied to the file, so it joins
    // that file's undo history.
    val undoManager = UndoManager.getInstance(project)
    undoManager.undoableActionPerformed(object : BasicUndoableAction(vFile) {
      override fun undo() {
        // Undo writes back the value read before the change; redo reapplies the computed one.
        replaceMinSize(project, vFile, oldMinSize)
      }

      override fun redo() {
        replaceMinSize(project, vFile, newMinSize)
      }
    })
  }

  private fun replaceMinSize(project: Project, file: VirtualFile, newMinSize: Int): Int? {
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
    // Set inside the callback; stays null if no PSI file exists or no configuration matches the
    // scope.
    var result: Int? = null
    InspectionProjectProfileManager.getInstance(project).currentProfile.modifyToolSettings(Key.create<DuplicateInspection>("DuplicatedCode"),
                                                                                           psiFile) {
      result = setMinSizeInConfiguration(newMinSize, it)
    }
    return result
  }

  private fun HideDuplicatesFix.setMinSizeInConfiguration(minSize: Int, inspection: DuplicateInspection): Int? {
    // When the state has no configuration for this scope, nothing changes and null is returned,
    // which makes applyFix stop before registering undo.
    val configuration = inspection.state.findConfiguration(duplicateScope)
    val oldMinSize = configuration?.minSize
    configuration?.minSize = minSize
    return oldMinSize
  }
}
