/*
 * Finds duplicated code for one file from the index's hash groups and turns it into text clones.
 * searchDuplicates pairs each fragment of this file with the other fragments of its group and
 * merges fragments that share a parent node through uniteTextRanges. It then filters the results
 * by scope, weight, occurrence count and containment. getFragmentWeight measures a text range as
 * the scope's weight of the non-noise AST nodes inside it.
 */
package com.jetbrains.clones.core

import com.intellij.lang.ASTNode
import com.intellij.lang.TreeBackedLighterAST
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.util.SmartList
import com.jetbrains.clones.core.postprocessing.uniteTextRanges
import com.jetbrains.clones.index.HashFragmentIndex
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.CodeFragmentClone
import com.jetbrains.clones.structures.FileCodeFragment
import com.jetbrains.clones.structures.TextClone

class DuplicateAnalyzer(private val scope: DuplicateScope) {
    fun searchDuplicates(file: PsiFile, minCloneSize: Int, minimumOccurrences: Int): List<TextClone> {
        val codeFragmentClones = HashFragmentIndex.findTextRangesInFile(file).flatMap { fragments ->
            clonesInFile(file.virtualFile, fragments)
        }

        // Parent id 0 marks a fragment with no parent group, and such clones skip both merging and
        // the single-node filter below.
        val (independentClones, dependentClones) = partitionByParent(
            codeFragmentClones.filter { it.duplicates.isNotEmpty() }
        )

        val separatedIndependentClones = dependentClones.flatMap { similarFragments ->
            similarFragments.uniteTextRanges()
        }

        // Ignore single-node results
        val candidateClones = separatedIndependentClones.filter {
            it.main.codeFragment.nodeRange.first != it.main.codeFragment.nodeRange.last
        } + independentClones

        // Several filters apply in turn. Clones whose copies are all this same file reached by
        // another path are dropped, as is a clone for which processDuplicate returns null. The
        // main copy counts as one occurrence, so minimumOccurrences 2 needs one duplicate.
        // distinctBy keeps the first clone for each main range.
        val distinctClones = candidateClones.map { it.asTextClone() }
            .filter { !hasOnlyExternalDuplicates(it) }
            .mapNotNull { scope.processDuplicate(file.project, it) }
            .filter { getFragmentWeight(file, it.main.range) >= minCloneSize }
            .filter { it.duplicates.size + 1 >= minimumOccurrences }
            .distinctBy { it.main.range }

        // Drop clones lying strictly inside another clone
        return distinctClones.filter { clone ->
            distinctClones.none { other -> isStrictlyInside(clone, other) }
        }
    }

    private fun isStrictlyInside(self: TextClone, other: TextClone): Boolean {
        // Equal ranges do not count as strictly inside, so a clone is never removed for matching
        // itself.
        return (other.main.range.contains(self.main.range) && self.main.range != other.main.range)
    }

    private fun clonesInFile(file: VirtualFile, fragments: List<FileCodeFragment>): List<CodeFragmentClone> {
        // Each fragment in this file gets as duplicates all group members except those in the same
        // file whose range intersects it. This always excludes the fragment itself and any
        // overlapping copy of it.
        return fragments.filter { it.file == file }.map { codeFragment ->
            CodeFragmentClone(codeFragment, fragments.filter { otherFragment ->
                if (codeFragment.file == otherFragment.file &&
                    codeFragment.codeFragment.textRange.intersects(otherFragment.codeFragment.textRange)
                ) {
                    false
                } else {
                    true
                }
            })
        }
    }

    private fun hasOnlyExternalDuplicates(clone: TextClone): Boolean {
        val mainPathCanonical = clone.main.file.canonicalPath
        val mainPath = clone.main.file.path
        // A duplicate with the same canonical path but a different path is this file seen through
        // another path, such as a symlink.
        return clone.duplicates.all { duplicate ->
            duplicate.file.canonicalPath == mainPathCanonical && duplicate.file.path != mainPath
        }
    }

    private fun partitionByParent(
        fragments: List<CodeFragmentClone>
    ): Pair<List<CodeFragmentClone>, List<List<CodeFragmentClone>>> {
        val similarFragmentsMap = HashMap<Int, SmartList<CodeFragmentClone>>()
        val independentFragments = SmartList<CodeFragmentClone>()
        fragments.forEach { fragment ->
            fragment.main.codeFragment.parentNodeId.let {
                if (it != 0) {
                    similarFragmentsMap.getOrPut(it) { SmartList() }.add(fragment)
                } else {
                    independentFragments.add(fragment)
                }
            }
        }
        return Pair(independentFragments, similarFragmentsMap.values.toList())
    }

    /**
     * The weight of a subfile ([range] in [file]) is the sum of weights of its non-noise AST nodes.
     */
    internal fun getFragmentWeight(file: PsiFile, range: TextRange): Int {
        // The loop climbs from the leaf at the start offset to the lowest element covering the
        // whole range, or to the file. A missing leaf or parent yields weight 0.
        var rootElement: PsiElement = file.findElementAt(range.startOffset) ?: return 0
        while (rootElement != file && !rangeContains(range, rootElement.textRange)) {
            rootElement = rootElement.parent ?: return 0
        }
        val root = rootElement.node

        val ast = file.node.lighterAST

        val isNotNoise = { node: ASTNode -> !scope.isNoise(ast, TreeBackedLighterAST.wrap(node)) }
        val rangeCovers = { node: ASTNode -> range.contains(node.textRange) }

        // Noise nodes are neither counted nor descended into. Every other node fully inside the
        // range adds its own weight, so a node and its children each contribute.
        return SyntaxTraverser.astTraverser()
            .expandAndFilter(isNotNoise)
            .withRoot(root)
            .filter(rangeCovers)
            .sumOf { scope.weightOf(ast, TreeBackedLighterAST.wrap(it)) }
    }

    /**
     * This is true when other covers range, not the reverse.
     */
    private fun rangeContains(range: TextRange, other: TextRange?) =
        other != null && other.contains(range)
}
