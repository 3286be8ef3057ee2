/*
 * Holds one language's stored index settings as BaseState properties with defaults (window 15,
 * identifiers anonymized, literals and functions not, enabled), and builds such a state from the
 * older configuration object.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.components.BaseState
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration

/**
 * The stored index settings of one language (see [CommonDuplicateState]).
 */
class DuplicateLanguageState : BaseState(), DuplicateIndexConfiguration {
  override var windowSize by property(15)
  var anonymizeLiterals by property(false)
  var anonymizeIdentifiers by property(true)
  var anonymizeFunctions by property(false)
  override var isEnabled by property(true)

  companion object {
    // Starts from a default state and overwrites all five values with the old object's.
    @Suppress("DEPRECATION")
    fun convertFromOldSettings(old: CommonDuplicateIndexConfiguration): DuplicateLanguageState =
      DuplicateLanguageState().apply {
        windowSize = old.windowSize
        anonymizeLiterals = old.anonymizeLiterals
        anonymizeIdentifiers = old.anonymizeIdentifiers
        anonymizeFunctions = old.anonymizeFunctions
        isEnabled = old.isEnabled
      }
  }
}
