/*
 * Narrows a clone's duplicate fragments to the chosen restricted scope, returning null when no
 * duplicate remains. EVERYWHERE and both module variants first keep only duplicates whose file
 * type matches the main fragment's file type. SAME_FILE skips that step and compares the files
 * directly. The module variants look up modules with ModuleUtil and also return null when the main
 * fragment's file has no module.
 */
package com.jetbrains.clones.core.postprocessing

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.RestrictedDuplicateScope
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class DuplicatesScopeFilter(val project: Project) {

  private fun moduleOf(fragment: TextFragment) =
    ModuleUtil.findModuleForFile(fragment.file, project)

  fun restrict(clone: TextClone, scope: RestrictedDuplicateScope): TextClone? =
    when (scope) {
      RestrictedDuplicateScope.DEPENDED_MODULES -> filterDependedModules(clone)
      RestrictedDuplicateScope.SAME_MODULE -> filterSameModule(clone)
      RestrictedDuplicateScope.SAME_FILE -> filterSameFile(clone)
      // Here only the file-type filter applies, and the main fragment is kept as it stands.
      RestrictedDuplicateScope.EVERYWHERE -> filterByFileType(clone)?.let { TextClone(clone.main, it) }
    }

  /**
   * Returns null rather than an empty list, so callers can bail out with an elvis operator.
   */
  fun filterByFileType(clone: TextClone): List<TextFragment>? {
    val fileType = clone.main.file.fileType
    return clone.duplicates
      .filter { it.file.fileType == fileType }
      .takeIf { it.isNotEmpty() }
  }

  private fun filterDependedModules(clone: TextClone): TextClone? {
    val filtered = filterByFileType(clone) ?: return null
    val moduleManager = ModuleManager.getInstance(project)
    // A main fragment outside any module drops the whole clone rather than keeping any duplicates.
    val mainModule = moduleOf(clone.main) ?: return null
    val result = filtered.filter {
      val duplicateModule = moduleOf(it)
      areModulesRelated(moduleManager, mainModule, duplicateModule)
    }
    return if (result.isNotEmpty()) TextClone(clone.main, result) else null
  }

  private fun filterSameModule(clone: TextClone): TextClone? {
    val filtered = filterByFileType(clone) ?: return null
    val mainModule = moduleOf(clone.main) ?: return null
    val result = filtered.filter {
      val duplicateModule = moduleOf(it)
      // A duplicate that has no module never equals the non-null main module, so it is removed.
      mainModule == duplicateModule
    }
    return if (result.isNotEmpty()) TextClone(clone.main, result) else null
  }

  private fun filterSameFile(clone: TextClone): TextClone? {
    val mainFile = clone.main.file
    val result = clone.duplicates.filter { mainFile == it.file }
    return if (result.isNotEmpty()) TextClone(clone.main, result) else null
  }

  /**
   * Modules count as related when they are equal or when either depends on the other, whichever
   * direction; a null module on either side is always unrelated.
   */
  private fun areModulesRelated(moduleManager: ModuleManager, mainModule: Module?, duplicateModule: Module?): Boolean {
    if (mainModule == null || duplicateModule == null) return false
    return mainModule == duplicateModule
           || moduleManager.isModuleDependent(mainModule, duplicateModule)
           || moduleManager.isModuleDependent(duplicateModule, mainModule)
  }
}
