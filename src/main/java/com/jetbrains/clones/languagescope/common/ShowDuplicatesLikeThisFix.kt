/*
 * Offers a quick fix that opens the duplicates view for one clone. It only does so while the main
 * fragment's document still has the modification stamp it had when the fix was created.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.toolwindow.DuplicateViewManager

class ShowDuplicatesLikeThisFix(private val textClone: TextClone) : LocalQuickFix {

    /**
     * The stamp is captured at construction and is null when the file has no document.
     */
    private val version = FileDocumentManager.getInstance().getDocument(textClone.main.file)?.modificationStamp

    private fun isUpToDate(): Boolean {
        val currentVersion = FileDocumentManager.getInstance().getDocument(textClone.main.file)?.modificationStamp
        return currentVersion == version
    }

    override fun getName(): String =
        DuplicatesBundle.message("duplicate.inspection.fix.name", textClone.duplicates.size + 1)

    override fun getFamilyName(): String = DuplicatesBundle.message("duplicate.inspection.fix.family")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // After any edit the stamps differ, so stored offsets may be stale and the fix does
        // nothing.
        if (!isUpToDate()) return
        DuplicateViewManager.getInstance(project).showClonesData(textClone)
    }

    override fun startInWriteAction() = false
}
