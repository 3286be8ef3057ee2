/*
 * Records in the application-wide holder the class of a Go to Declaration or Go to Type
 * Declaration action while it runs, and clears it afterwards.
 */
package com.intellij.platform.lsp.impl.navigation

import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction
import com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction
import com.intellij.openapi.actionSystem.ex.AnActionListener
import com.intellij.openapi.components.service

/**
 * Keeps [CurrentActionHolder.currentActionClass] set while Go to Declaration or Go to Type Declaration runs.
 */
internal class CurrentActionListener : AnActionListener {
  override fun beforeActionPerformed(action: Any) {
    if (action is GotoDeclarationAction || action is GotoTypeDeclarationAction) service<CurrentActionHolder>().currentActionClass = action.javaClass
  }

  override fun afterActionPerformed(action: Any) {
    // Only these two actions clear it, so between them the holder is null and other actions leave
    // it as it is.
    if (action is GotoDeclarationAction || action is GotoTypeDeclarationAction) service<CurrentActionHolder>().currentActionClass = null
  }
}
