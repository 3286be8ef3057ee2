/*
 * Turns a file into index entries. A sub-indexer is chosen from the DuplicateScope registered for
 * the file type. Its version string joins the scope class, its indexVersion and the file type
 * name, so a change in any of them reindexes those files. map builds the light syntax tree and
 * collects hash fragments. It then groups them by an Int form of their Long hash.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.util.indexing.CompositeDataIndexer
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.FileTypeSpecificSubIndexer
import com.intellij.util.indexing.IndexedFile
import com.intellij.util.indexing.PsiDependentFileContent
import com.intellij.util.indexing.impl.MapReduceIndexMappingException
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import com.jetbrains.clones.core.collectHashFragments
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.structures.CodeFragment
import com.jetbrains.clones.structures.HashFragment

internal object HashFragmentIndexer: CompositeDataIndexer<Int, HashSet<CodeFragment>, FileTypeSpecificSubIndexer<DuplicateScope>, String> {

    /**
     * Long.hashCode folds the upper and lower 32 bits together, so different hashes can share a
     * key and their fragments land in the same set.
     */
    private fun Long.toIntKey(): Int = this.hashCode()

    /**
     * File types without a registered scope get no sub-indexer from this indexer.
     */
    override fun calculateSubIndexer(file: IndexedFile): FileTypeSpecificSubIndexer<DuplicateScope>? {
        val fileType = file.fileType
        val duplicateScope = DuplicateScopeExtension.findDuplicateScope(fileType)
        return duplicateScope?.let { FileTypeSpecificSubIndexer(it, fileType) }
    }

    override fun getSubIndexerVersion(subIndexerType: FileTypeSpecificSubIndexer<DuplicateScope>): String {
        return "${subIndexerType.subIndexerType.javaClass.name}:${subIndexerType.subIndexerType.indexVersion}:${subIndexerType.fileType.name}"
    }

    override fun getSubIndexerVersionDescriptor(): KeyDescriptor<String> {
        return EnumeratorStringDescriptor.INSTANCE
    }

    override fun map(content: FileContent, scope: FileTypeSpecificSubIndexer<DuplicateScope>): Map<Int, HashSet<CodeFragment>> {
        // Only content that can supply a light syntax tree is mapped; anything else yields no
        // entries.
        if (content is PsiDependentFileContent) {
            val lighterAST =
                (try { content.lighterAST }
                catch (e: Exception) {
                    // A cancelled tree build must reach the host, which indexes the file again.
                    if (e is ControlFlowException) { throw e }
                    // Any other failure while building the tree leaves the file with no entries.
                    return mapOf()
                })!!

            val hashFragments =
                try {
                    collectHashFragments(
                        lighterAST,
                        scope.subIndexerType,
                    )
                } catch (e: Exception) {
                    if (e is ControlFlowException) { throw e }
                    // Wrapping with the scope class attributes the mapping failure to that scope.
                    throw MapReduceIndexMappingException(e, scope.subIndexerType.javaClass)
                }

            val groupedHashFragments = hashFragments.groupBy {
                it.hash.toIntKey()
            }
            // Fragments with the same key are collected into one HashSet, so equal CodeFragments
            // within the file collapse.
            return groupedHashFragments.mapValues {
                it.value.map(HashFragment::codeFragment).toHashSet()
            }
        }
        return mapOf()
    }
}
