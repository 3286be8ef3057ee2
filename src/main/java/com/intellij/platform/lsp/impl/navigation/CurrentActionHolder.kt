package com.intellij.platform.lsp.impl.navigation

/**
 * The class of the navigation action that is running, so that reference providers know what is asked of them.
 * An application service.
 */
class CurrentActionHolder {
  /**
   * Volatile, so a read on another thread sees the latest set or clear.
   */
  @Volatile
  var currentActionClass: Class<*>? = null
}
