package com.jetbrains.clones.languagescope.common

import org.jdom.Element

/**
 * The inspection settings of one language: the minimum weight of a reported clone and whether the language is
 * inspected. Only values that differ from the defaults are written.
 */
open class CommonDuplicateInspectionConfiguration(private val defaultMinSize: Int, private val defaultEnabled: Boolean) {
  var minSize = defaultMinSize
  var isEnabled = defaultEnabled

  open fun write(node: Element) {
    // Only non-default values are written, so read() must start from an instance built with the
    // same defaults.
    if (minSize != defaultMinSize) node.setAttribute(MIN_SIZE, minSize.toString())
    if (isEnabled != defaultEnabled) node.setAttribute(ENABLED, isEnabled.toString())
  }

  open fun read(node: Element) {
    node.getAttributeValue(MIN_SIZE)?.toIntOrNull()?.let { minSize = it }
    // Any text but "true" (case ignored) reads as false; a non-numeric minSize keeps the current
    // value.
    node.getAttributeValue(ENABLED)?.let { isEnabled = it.toBoolean() }
  }

  private companion object {
    const val MIN_SIZE = "minSize"
    const val ENABLED = "enabled"
  }
}
