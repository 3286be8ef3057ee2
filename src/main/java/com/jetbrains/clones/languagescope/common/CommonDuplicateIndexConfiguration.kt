/*
 * Per-language index settings, persisted under a key built from the language string and exposed
 * through DuplicateIndexConfiguration. The class is deprecated in favour of
 * CommonDuplicateSettings.
 */
package com.jetbrains.clones.languagescope.common

import com.jetbrains.clones.configuration.BooleanProperty
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.configuration.IntProperty
import com.jetbrains.clones.configuration.PersistentIdeaSettings
import kotlin.ReplaceWith
import org.jetbrains.annotations.ApiStatus

@Deprecated(message = "Use common duplicate settings instead",
            replaceWith = ReplaceWith("CommonDuplicateSettings.getInstance().getOrRegister(language)"))
@ApiStatus.Internal
@ApiStatus.ScheduledForRemoval
class CommonDuplicateIndexConfiguration(val language: String) : PersistentIdeaSettings("duplicate.index.options.$language"),
                                                                DuplicateIndexConfiguration {
  /**
   * The defaults shown here apply until stored settings replace them.
   */
  override var windowSize by IntProperty(15)
  var anonymizeLiterals by BooleanProperty(false)
  var anonymizeIdentifiers by BooleanProperty(true)
  var anonymizeFunctions by BooleanProperty(false)
  private var enabledLanguage by BooleanProperty(true)
  /**
   * isEnabled has no storage of its own: it reads and writes the persisted enabledLanguage
   * property, so toggling it goes through the same persistence as the other options.
   */
  override var isEnabled: Boolean
    get() = enabledLanguage
    set(value) {
      enabledLanguage = value
    }
}
