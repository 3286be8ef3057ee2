package com.jetbrains.clones.configuration

/**
 * The index settings of a language: the minimum weight of an indexed fragment and whether the language is indexed.
 */
interface DuplicateIndexConfiguration {
  /**
   * Minimum weight of a fragment to be indexed; DuplicateLanguageState defaults it to 15.
   */
  var windowSize: Int
  var isEnabled: Boolean
}
