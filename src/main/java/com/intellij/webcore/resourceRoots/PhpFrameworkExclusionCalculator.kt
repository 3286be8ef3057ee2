package com.intellij.webcore.resourceRoots

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/**
 * Logic for calculating PHP framework exclusion changes.
 * 
 * This class determines which directories should be excluded and which existing exclusions
 * should be removed, and applies those changes to a module model.
 * 
 * For additional details, consult [PhpFrameworkExclusionActivity].
 */
internal class PhpFrameworkExclusionCalculator {
  
  /**
   * Represents the changes needed for framework-based automatic exclusion.
   * 
   * @param toExclude List of content entries and directories to exclude
   * @param toRemove List of content entries and exclude folder URLs to remove from exclusions.
   */
  data class ExclusionChanges(
    val toExclude: List<Pair<ContentEntry, VirtualFile>>,
    val toRemove: List<Pair<ContentEntry, String>>,
  ) {
    /**
     * Returns true if there are any changes to apply.
     */
    fun hasChanges(): Boolean = toExclude.isNotEmpty() || toRemove.isNotEmpty()
  }

  /**
   * Finds existing framework directories that are not excluded yet.
   *
   * @param projectDir The project root directory
   * @param frameworkPaths Set of relative framework directory paths to exclude
   * @param contentEntries Available content entries to check against
   * @return List of content entries and directories that should be excluded
   */
  fun findDirectoriesToExclude(
    projectDir: VirtualFile,
    frameworkPaths: Set<String>,
    contentEntries: Array<ContentEntry>,
  ): List<Pair<ContentEntry, VirtualFile>> {
    val directoriesToExclude = mutableListOf<Pair<ContentEntry, VirtualFile>>()

    // Convert relative paths to absolute directories (filtering out non-existent ones)
    val frameworkDirectories = frameworkPaths.mapNotNull { path ->
      projectDir.findFileByRelativePath(path)
    }

    for (directory in frameworkDirectories) {
      val contentEntry = findContentEntryContaining(directory, contentEntries)

      // Directories outside every content entry are skipped, as are those already under any
      // existing exclude folder, including a parent one.
      if (contentEntry != null && !isDirectoryAlreadyExcluded(directory, contentEntry)) {
        directoriesToExclude.add(contentEntry to directory)
      }
    }

    return directoriesToExclude
  }

  /**
   * Finds directories that are currently excluded but don't exist in the filesystem anymore.
   *
   * @param projectDir The project root directory
   * @param frameworkPaths Set of relative framework directory paths to consider
   * @param contentEntries Available content entries to check
   * @return List of content entries and exclude folder URLs that should be removed from exclusions
   */
  fun findNonExistentExclusions(
    projectDir: VirtualFile,
    frameworkPaths: Set<String>,
    contentEntries: Array<ContentEntry>,
  ): List<Pair<ContentEntry, String>> {
    val nonExistentExclusions = mutableListOf<Pair<ContentEntry, String>>()
    val projectUrl = projectDir.url

    // Build set of expected exclude URLs for framework paths only.
    val expectedExcludedDirs = if (frameworkPaths.isEmpty()) {
      return nonExistentExclusions
    } else {
      val expectedUrls = HashSet<String>(frameworkPaths.size)
      for (path in frameworkPaths) {
        // URLs are built by plain concatenation, so an exclude URL is matched only when it equals
        // this string exactly; for example a root url ending in "/app" and path "vendor" give
        // ".../app/vendor".
        expectedUrls.add("$projectUrl/$path")
      }
      expectedUrls
    }

    for (contentEntry in contentEntries) {
      val excludedUrls = contentEntry.excludeFolderUrls

      // Filter excluded URLs to only those that are framework-related
      val frameworkExcludedUrls = excludedUrls.filter { it in expectedExcludedDirs }

      for (excludedUrl in frameworkExcludedUrls) {
        // Each matched URL starts with projectUrl followed by "/", so cutting the prefix and
        // leading slashes recovers the original relative path.
        val relativePath = excludedUrl.substring(projectUrl.length).trimStart('/')
        val existingDir = projectDir.findFileByRelativePath(relativePath)

        if (existingDir == null) {
          nonExistentExclusions.add(contentEntry to excludedUrl)
        }
      }
    }

    return nonExistentExclusions
  }

  /**
   * Applies the calculated exclusion changes to a module model.
   * 
   * @param model The modifiable root model of the target module
   * @param changes The changes to apply
   */
  fun applyExclusionsToModel(model: ModifiableRootModel, changes: ExclusionChanges) {
    val contentEntries = model.contentEntries

    for ((relevantContentEntryRef, directoryToExclude) in changes.toExclude) {
      // The passed entries belong to the read-only root model, so the matching entry of the
      // modifiable model is looked up by URL before editing.
      val contentEntry = contentEntries.find { it.url == relevantContentEntryRef.url }
      // The exclusion check is repeated against the modifiable model, so a directory excluded
      // since the calculation is not added twice.
      if (contentEntry != null && !isDirectoryAlreadyExcluded(directoryToExclude, contentEntry)) {
        contentEntry.addExcludeFolder(directoryToExclude)
      }
    }

    for ((contentEntryRef, urlToRemove) in changes.toRemove) {
      val contentEntry = contentEntries.find { it.url == contentEntryRef.url }
      // Removal happens only if the URL is still listed, since the model may have changed after
      // the calculation.
      if (contentEntry != null && urlToRemove in contentEntry.excludeFolderUrls) {
        contentEntry.removeExcludeFolder(urlToRemove)
      }
    }
  }

  private fun findContentEntryContaining(file: VirtualFile, contentEntries: Array<ContentEntry>): ContentEntry? {
    return contentEntries.find { contentEntry ->
      contentEntry.file?.let { contentRoot ->
        VfsUtilCore.isAncestor(contentRoot, file, false)
      } == true
    }
  }

  private fun isDirectoryAlreadyExcluded(directory: VirtualFile, contentEntry: ContentEntry): Boolean {
    return VfsUtilCore.isUnder(directory.url, contentEntry.excludeFolderUrls)
  }
}
