/*
 * Gives language scopes shared behaviour. Index settings are fetched once per instance from
 * CommonDuplicateSettings by language name, and a settings panel edits those same settings. It
 * also supplies a fixed default inspection configuration and returns found duplicates unchanged.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.CommonDuplicateSettings
import com.jetbrains.clones.configuration.DuplicateLanguageState
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

/**
 * A common abstract implementation of DuplicateScope.
 *
 */
abstract class CommonDuplicateScope : DuplicateScope {
  companion object {
    private fun loadIndexConfiguration(scope: CommonDuplicateScope) =
      CommonDuplicateSettings.getInstance().getOrRegister(scope.languageName)
  }

  /**
   * Lazy, so the subclass-supplied languageName is read on first access rather than while the base
   * class is being constructed.
   */
  override val indexConfiguration: DuplicateLanguageState by lazy { loadIndexConfiguration(this) }

  override fun createIndexConfigurable(): Configurable {
    // The panel receives the same state object, so its checkboxes edit the settings this scope
    // reads.
    return DuplicatesCommonConfigurable(languageName, indexConfiguration)
  }

  override fun createDefaultConfiguration(): CommonDuplicateInspectionConfiguration {
    return CommonDuplicateInspectionConfiguration(45, true)
  }

  /**
   * @return The given text clone unchanged.
   */
  override fun processDuplicate(project: Project, textClone: TextClone): TextClone? = textClone
}
