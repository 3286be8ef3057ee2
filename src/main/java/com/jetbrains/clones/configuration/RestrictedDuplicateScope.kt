package com.jetbrains.clones.configuration

/**
 * Where duplicates of a fragment are looked for (see DuplicatesScopeFilter).
 */
enum class RestrictedDuplicateScope {
  /**
   * Stored by constant name in GlobalSettings, so renaming a constant loses saved choices.
   */
  DEPENDED_MODULES,
  SAME_MODULE,
  SAME_FILE,
  EVERYWHERE
}
