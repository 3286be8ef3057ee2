/*
 * Offers a quick fix that jumps from a cloned fragment to another copy of it and highlights the
 * copies found in the target file. findNearestDuplicate orders the duplicates by file path and
 * start offset and picks the one that follows the main fragment. perform moves the caret there and
 * then highlights every fragment, the main one included, that lies in that file.
 * getRangesToHighlight marks the main fragment's range in the problem element's file.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandQuickFix
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModNavigate
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.configuration.DuplicatesBundle
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class NavigateToDuplicateFix(private val textClone: TextClone) : ModCommandQuickFix() {

    /**
     * The fix name is given the number of duplicates as its argument.
     */
    override fun getName(): String = DuplicatesBundle.message(
        "duplicate.inspection.fix.navigate.name",
        textClone.duplicates.size
    )

    override fun getFamilyName(): String = DuplicatesBundle.message("duplicate.inspection.fix.navigate.family")

    private data class SortableDuplicate(
        val duplicate: TextFragment,
        private val sortableID: String
    ) : Comparable<SortableDuplicate> {
        // The key is the file path followed by the start offset as ten digits, e.g. "/src/A.kt" at
        // 120 gives "/src/A.kt0000000120", so string comparison orders offsets as numbers.
        constructor(duplicate: TextFragment) : this(
            duplicate,
            duplicate.file.path + "%010d".format(duplicate.range.startOffset)
        )

        override fun compareTo(other: SortableDuplicate): Int {
            return sortableID.compareTo(other.sortableID)
        }
    }

    // Picks the first duplicate ordered after the main fragment, wrapping around to the first one
    private fun findNearestDuplicate(): TextFragment {
        // With one duplicate there is nothing to choose, so the sort is skipped.
        if (textClone.duplicates.size == 1)
            return textClone.duplicates.first()

        val sorted = textClone.duplicates.map { SortableDuplicate(it) }.sorted()
        val main = SortableDuplicate(textClone.main)
        // Example: duplicates at /a.kt offset 10 and /b.kt offset 5 with main at /a.kt offset 50
        // picks /b.kt at 5; with main in /c.kt no key is greater, so it wraps to /a.kt at 10.
        val target =
            sorted.firstOrNull { it > main }
                ?: sorted.first()
        return target.duplicate
    }

    override fun getRangesToHighlight(
        project: Project?, descriptor: ProblemDescriptor?
    ): MutableList<CustomizableIntentionAction.RangeToHighlight> {
        if (descriptor == null) {
            return ArrayList()
        }

        // With no element or no containing file, nothing is highlighted.
        val file = descriptor.psiElement?.containingFile ?: return ArrayList()

        // The main fragment's range is applied to the problem element's file, not to the file
        // stored in the fragment.
        return mutableListOf(
            CustomizableIntentionAction.RangeToHighlight(
                file,
                textClone.main.range,
                EditorColors.SEARCH_RESULT_ATTRIBUTES
            )
        )
    }

    /**
     * The highlight runs after navigation and covers every fragment in the target file, so a main
     * fragment in that same file is marked as well.
     */
    override fun perform(project: Project, descriptor: ProblemDescriptor): ModCommand {
        val duplicate = findNearestDuplicate()
        val file = duplicate.file
        return ModNavigate(
            file,
            -1,
            -1,
            duplicate.range.startOffset
        ).andThen(
            ModHighlight(
                file,
                textClone.duplicates.asSequence()
                    .plus(textClone.main)
                    .filter { file.isInFile(it) }
                    .map { it.createHighlighting() }
                    .toList()
            )
        )
    }

    private fun TextFragment.createHighlighting(): ModHighlight.HighlightInfo =
        ModHighlight.HighlightInfo(range, EditorColors.SEARCH_RESULT_ATTRIBUTES, true)

    /**
     * Compares file objects, so only fragments whose file equals the receiver pass the filter.
     */
    private fun VirtualFile.isInFile(duplicate: TextFragment) = duplicate.file == this

}
