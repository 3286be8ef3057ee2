/*
 * Merges clone groups whose main fragments overlap or touch under the same parent node of the same
 * file. The list is sorted by main start and kept in a deque. pollAndMergeNext repeatedly takes
 * the first two clones. A successful union is pushed back to absorb further neighbours. An
 * overlapping pair that cannot merge keeps only the first clone, and any other first clone is
 * emitted. A merge keeps only duplicates that pair up at the same relative offset.
 */
package com.jetbrains.clones.core.postprocessing

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.clones.structures.CodeFragment
import com.jetbrains.clones.structures.CodeFragmentClone
import com.jetbrains.clones.structures.FileCodeFragment
import java.util.Deque
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

fun FileCodeFragment.intersects(other: FileCodeFragment) =
  file == other.file
    && codeFragment.parentNodeId == other.codeFragment.parentNodeId
    && codeFragment.nodeRange.intersects(other.codeFragment.nodeRange)

/**
 * Both bounds of [IntRange] are treated as inclusive.
 */
fun IntRange.intersects(other: IntRange) = first <= other.last && last >= other.first

/**
 * Inclusive containment of both ends, so 2..8 contains 3..8 but not 3..9.
 */
fun IntRange.contains(other: IntRange): Boolean = this.first <= other.first && other.first <= last
  && this.first <= other.last && other.last <= last

private fun unionRange(range1: IntRange, range2: IntRange) =
    IntRange(min(range1.first, range2.first), max(range1.last, range2.last))

private fun unionCodeFragments(codeFragment1: CodeFragment, codeFragment2: CodeFragment): CodeFragment {
    val parentId = codeFragment1.parentNodeId
    val nodeRange = unionRange(codeFragment1.nodeRange, codeFragment2.nodeRange)
    val textRange = codeFragment1.textRange.union(codeFragment2.textRange)
    return CodeFragment.of(parentId, nodeRange, textRange)
}

private fun unionFileFragments(fileFragment1: FileCodeFragment, fileFragment2: FileCodeFragment) =
    FileCodeFragment(
      fileFragment1.file,
      unionCodeFragments(fileFragment1.codeFragment, fileFragment2.codeFragment),
    )

/**
 * Orders by start, then by end; 1..5 against 1..7 gives -2.
 */
private fun IntRange.compareRanges(other: IntRange): Int =
  if (this.first != other.first) this.first - other.first
  else this.last - other.last

val FileCodeFragment.text: String
  get() {
    val document = FileDocumentManager.getInstance().getDocument(file)!!
    return document.getText(codeFragment.textRange)
  }

fun List<CodeFragmentClone>.uniteTextRanges(): List<CodeFragmentClone> {
    // Sorting by start lets adjacent or overlapping clones meet as the first two entries.
    val collectionQueue = LinkedList(this.sortedBy { it.main.codeFragment.nodeRange.first })
    val result = mutableListOf<CodeFragmentClone>()
    while (collectionQueue.isNotEmpty()) {
        // Each call shrinks the queue by one, whether it merges, drops a clone or emits one, so
        // the loop ends; a null result only means nothing was finished yet.
        val next = collectionQueue.pollAndMergeNext()
        if (next != null) {
            result += next
        }
    }
    return result
}

/**
 * Takes the two first clones and pushes back the one to continue merging with;
 * returns a clone that can no longer be merged, or null.
 */
private fun Deque<CodeFragmentClone>.pollAndMergeNext(): CodeFragmentClone? {
    val current = poll() ?: return null
    val next = poll() ?: return current
    val union = current.union(next)
    return when {
        union != null -> {
            push(union)
            null
        }
        // Overlapping but not mergeable: next is dropped and current stays at the front to meet
        // the following clone.
        current.main.intersects(next.main) -> {
            push(current)
            null
        }
        else -> {
            push(next)
            current
        }
    }
}

fun FileCodeFragment.contains(other: FileCodeFragment): Boolean {
    return file == other.file
            && codeFragment.parentNodeId == other.codeFragment.parentNodeId
            && codeFragment.nodeRange.contains(other.codeFragment.nodeRange)
}

/**
 * If this main already contains the other's main, this is kept unchanged and the other's
 * duplicates are ignored; mergeClones may still return null when no duplicates pair up.
 */
fun CodeFragmentClone.union(other: CodeFragmentClone): CodeFragmentClone? = when {
    main.contains(other.main) -> this
    !main.isNearby(other.main) -> null
    else -> this.mergeClones(other)
}

private fun FileCodeFragment.isNearby(other: FileCodeFragment): Boolean {
    // Only this range is widened by one at its end, so 2..4 is nearby 5..7 (2..5 meets it) but not
    // 6..7; plain overlaps also count.
    return file == other.file
            && codeFragment.parentNodeId == other.codeFragment.parentNodeId
            && IntRange(codeFragment.nodeRange.first, codeFragment.nodeRange.last + 1).intersects(other.codeFragment.nodeRange)
}

private fun CodeFragmentClone.mergeClones(other: CodeFragmentClone): CodeFragmentClone? {
    val main = unionFileFragments(this.main, other.main)
    val lastEndGap = this.main.lastEndGap(other.main)
    // Duplicates overlapping the merged main are excluded, so the main is never paired with
    // itself.
    val otherDuplicatesNotIntersectedWithMain = other.duplicates.filterNot { it.intersects(main) }
    val result = duplicates
        .filterNot { it.intersects(main) }
        .mapNotNull { dup ->
            val nearbyDup = otherDuplicatesNotIntersectedWithMain.firstOrNull {
                // A pair must extend past its partner by the same amount as the mains do, keeping
                // the clones aligned; only the first match is used.
                dup.isNearby(it) && dup.lastEndGap(it) == lastEndGap
            }
            nearbyDup?.let { unionFileFragments(nearbyDup, dup) }
        }
    // Duplicates with no partner are dropped, and the merge fails if none remain.
    if (result.isEmpty()) return null
    return CodeFragmentClone(main, result)
}

/**
 * How far other reaches beyond this end, e.g. this 2..5 and other 4..8 give 8-5 = 3, and an other
 * ending earlier gives 0.
 */
private fun FileCodeFragment.lastEndGap(other: FileCodeFragment) =
    max(codeFragment.nodeRange.last, other.codeFragment.nodeRange.last) - codeFragment.nodeRange.last
