/*
 * Keeps per-language duplicate-detection state in a serializable map keyed by language name.
 * Entries are created on first request from a converted index configuration. It can also produce a
 * copy holding only the entries that differ from their defaults. Both paths lock on the map
 * itself, so creating an entry and building the filtered copy never interleave.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.xmlb.annotations.MapAnnotation
import com.intellij.util.xmlb.annotations.Property
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration

class CommonDuplicateState : BaseState() {

  companion object {
    private val logger = Logger.getInstance(CommonDuplicateSettings::class.java)
  }

  /**
   * The map, its keys and its values are written with no wrapper tags of their own.
   */
  @get:Property(surroundWithTag = false)
  @get:MapAnnotation(
    surroundWithTag = false,
    surroundKeyWithTag = false,
    surroundValueWithTag = false,
  )
  val languages by map<String, DuplicateLanguageState>()

  fun getOrRegisterLanguage(language: String): DuplicateLanguageState = synchronized(languages) {
    languages.getOrPut(language) {
      createLanguageState(language)
    }
  }

  private fun createLanguageState(language: String): DuplicateLanguageState {
    val indexConfiguration = CommonDuplicateIndexConfiguration(language)
    return DuplicateLanguageState.convertFromOldSettings(indexConfiguration)
  }

  fun getStateWithoutDefaults(): CommonDuplicateState {
    val result = CommonDuplicateState()
    synchronized(languages) {
      for ((language, state) in languages) {
        if (state == null) {
          logger.warn("language settings must be @NonNull $language")
          continue
        }
        // The copy shares the same state objects by reference, and languages still at their
        // defaults are left out.
        if (!state.isEqualToDefault()) {
          result.languages[language] = state
        }
      }
    }
    return result
  }
}
