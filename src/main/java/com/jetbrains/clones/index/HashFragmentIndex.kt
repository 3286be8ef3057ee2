/*
 * Declares a content-dependent file index that maps Int hash keys to the set of CodeFragment found
 * per file. HashFragmentIndexer fills it, and TextRangesExternalizer serialises its values.
 * findTextRangesInFile reads the keys stored for one file. For each key it gathers matching
 * fragments from every file in the project scope, keeping groups with more than one fragment.
 * Collection stops at tooManyDuplicatesLevel, and such over-full groups come back empty, so they
 * are filtered out.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.SmartList
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.io.EnumeratorIntegerDescriptor
import com.intellij.util.io.KeyDescriptor
import com.jetbrains.clones.structures.CodeFragment
import com.jetbrains.clones.structures.FileCodeFragment

class HashFragmentIndex : FileBasedIndexExtension<Int, HashSet<CodeFragment>>() {

    override fun getValueExternalizer(): TextRangesExternalizer = TextRangesExternalizer

    override fun getKeyDescriptor(): KeyDescriptor<Int> {
        return EnumeratorIntegerDescriptor.INSTANCE
    }

    override fun getName(): ID<Int, HashSet<CodeFragment>> {
        return NAME
    }

    override fun getIndexer(): DataIndexer<Int, HashSet<CodeFragment>, FileContent> {
        return HashFragmentIndexer
    }

    override fun getInputFilter(): HashIndexFileFilter {
        return HashIndexFileFilter()
    }

    override fun hasSnapshotMapping(): Boolean {
        return true
    }

    /**
     * Changing this number makes the platform rebuild the whole index.
     */
    override fun getVersion(): Int {
        return 19111503
    }

    override fun dependsOnFileContent(): Boolean {
        return true
    }

    companion object {
        val NAME = ID.create<Int, HashSet<CodeFragment>>("HashFragmentIndex")
        /**
         * Cap on fragments gathered for one hash; reaching it discards the whole group.
         */
        private const val tooManyDuplicatesLevel = 200

        fun requestRebuild() {
            FileBasedIndex.getInstance()?.requestRebuild(NAME)
        }

        fun findTextRangesInFile(file: PsiFile): List<List<FileCodeFragment>> {
            val fbi = FileBasedIndex.getInstance()
            // getFileData returns only this file's entries, so the keys are the hashes occurring
            // in this file.
            val allKeysInFile = fbi.getFileData(NAME, file.virtualFile, file.project).keys
            if (allKeysInFile.isEmpty()) return emptyList()
            val allScope = GlobalSearchScope.allScope(file.project)
            return allKeysInFile.asSequence()
                .map { findFragmentsForKey(fbi, allScope, it) }
                .filter { hasDuplicates(it) }
                .toList()
        }

        private fun findFragmentsForHash(
            fbi: FileBasedIndex,
            hash: Int,
            scope: GlobalSearchScope
        ): List<FileCodeFragment> {
            val fragments = SmartList<FileCodeFragment>()
            fbi.processFragmentValues(NAME, scope, hash) { file, codeFragments ->
                collectFragments(fragments, file, codeFragments)
            }
            // Because collectFragments stops exactly at 200, any group reaching the cap becomes
            // empty; 199 fragments are kept.
            return if (fragments.size < tooManyDuplicatesLevel) fragments else emptyList()
        }

        private fun findFragmentsForKey(
            fbi: FileBasedIndex,
            scope: GlobalSearchScope,
            key: Int
        ): List<FileCodeFragment> = findFragmentsForHash(fbi, key, scope)

        /**
         * A single fragment has nothing to be a duplicate of, so groups of one, and empty capped
         * groups, are skipped.
         */
        private fun hasDuplicates(fragments: List<FileCodeFragment>): Boolean {
            if (fragments.size > 1) {
                return true
            }
            return false
        }

        private fun collectFragments(
            result: SmartList<FileCodeFragment>,
            file: VirtualFile,
            codeFragments: HashSet<CodeFragment>
        ): Boolean {
            for (fragment in codeFragments) {
                result.add(FileCodeFragment(file, fragment))
                // Returning false makes processValues stop visiting further files.
                if (result.size >= tooManyDuplicatesLevel) {
                    return false
                }
            }
            return true
        }

    }
}

private fun <K : Any, V> FileBasedIndex.processFragmentValues(
    id: ID<K, V>,
    scope: GlobalSearchScope,
    key: K,
    processor: (VirtualFile, V) -> Boolean
) {
    // A null file filter means values from every file in the scope are processed; the lambda is
    // adapted to ValueProcessor.
    processValues(id, key, null, FileBasedIndex.ValueProcessor<V> { file, value -> processor(file, value) }, scope)
}
