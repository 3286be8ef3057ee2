/*
 * Formats the plug-in's localized messages: the bundle is loaded once, on first use, and each
 * pattern is filled in with MessageFormat.
 */
package com.jetbrains.clones.configuration

import org.jetbrains.annotations.NonNls
import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

/**
 * The plug-in's messages (messages/DuplicatesBundle.properties).
 */
object DuplicatesBundle {
  @NonNls
  private const val BUNDLE = "messages.DuplicatesBundle"

  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE) }

  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)

  /**
   * Lookup and formatting wait until get is called, so a missing key throws only then.
   */
  fun messagePointer(key: String, vararg params: Any?): Supplier<String> = Supplier { message(key, *params) }
}
