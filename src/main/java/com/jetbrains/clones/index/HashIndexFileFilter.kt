/*
 * Decides which files the duplicate-hash index reads. isIndexed runs a chain of checks on the
 * language scope, project content, path, size, test status and file nesting. HashIndexFileFilter
 * passes each IndexedFile that has a project to it.
 */
package com.jetbrains.clones.index

import com.intellij.ide.projectView.impl.FileNestingBuilder
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.IndexedFile
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import org.jetbrains.annotations.NonNls

fun isIndexed(project: Project, file: VirtualFile): Boolean {
  // A file whose type is not a language file type, or whose language has no registered scope, is
  // never indexed.
  val duplicateScope = DuplicateScopeExtension.findDuplicateScope(file.fileType)
                       ?: return false
  // The && chain stops at the first failing check. The size test is strict, so a file of exactly
  // the registry maximum length is excluded.
  return duplicateScope.isAcceptedByScope(project, file) &&
         ProjectFileIndex.getInstance(project).isInContent(file) &&
         !file.isInGeneratedDirectory() &&
         file.length < Registry.intValue("duplicates.index.file.maxSize") &&
         (if (ProjectFileIndex.getInstance(project).isInTestSourceContent(file)) {
           Registry.`is`("duplicates.index.file.test.enable")
         } else {
           true
         }) && !FileNestingBuilder.getInstance().isNestedFile(project, file)
}

private fun DuplicateScope.isAcceptedByScope(
  project: Project,
  file: VirtualFile
): Boolean {
  return indexConfiguration.isEnabled && acceptsFile(project, file)
}

@NonNls
private fun VirtualFile.isInGeneratedDirectory(): Boolean {
  // An ancestor directory named generated, at any depth, excludes the file.
  return VfsUtilCore.findContainingDirectory(this, "generated") != null
}

/**
 * The input filter of [HashFragmentIndex]: accepts the files [isIndexed] accepts.
 */
class HashIndexFileFilter : FileBasedIndex.ProjectSpecificInputFilter {
  override fun acceptInput(file: IndexedFile): Boolean {
    val project = file.project ?: return false
    return isIndexed(project, file.file)
  }
}
