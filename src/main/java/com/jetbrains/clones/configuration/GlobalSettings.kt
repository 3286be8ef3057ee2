package com.jetbrains.clones.configuration

import org.jdom.Element

/**
 * Inspection settings shared by all languages; only values that differ from the defaults are written.
 */
class GlobalSettings {
  /** A clone is reported when it occurs at least this many times, the main fragment included. */
  var minimumOccurrences = DEFAULT_MINIMUM_OCCURRENCES
  var restrictedScope = RestrictedDuplicateScope.EVERYWHERE

  fun write(node: Element) {
    // Defaults are never written, so changing a default also changes every setting stored without
    // that attribute.
    if (minimumOccurrences != DEFAULT_MINIMUM_OCCURRENCES) node.setAttribute(MINIMUM_OCCURRENCES, minimumOccurrences.toString())
    if (restrictedScope != RestrictedDuplicateScope.EVERYWHERE) node.setAttribute(RESTRICTED_SCOPE, restrictedScope.name)
  }

  fun read(node: Element) {
    // A missing or non-numeric attribute keeps the current value; an unknown scope name is ignored
    // the same way.
    node.getAttributeValue(MINIMUM_OCCURRENCES)?.toIntOrNull()?.let { minimumOccurrences = it }
    node.getAttributeValue(RESTRICTED_SCOPE)?.let { name ->
      RestrictedDuplicateScope.entries.firstOrNull { it.name == name }?.let { restrictedScope = it }
    }
  }

  private companion object {
    const val DEFAULT_MINIMUM_OCCURRENCES = 2
    const val MINIMUM_OCCURRENCES = "minimumOccurrences"
    /**
     * The stored attribute is "scope", not the property name; renaming it loses saved settings.
     */
    const val RESTRICTED_SCOPE = "scope"
  }
}
