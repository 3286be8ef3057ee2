/*
 * Settings page for one language's index options. createComponent builds a UI DSL panel of three
 * checkboxes bound to the anonymize flags of the given state and stores it. apply, reset and
 * isModified delegate to that stored panel.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.clones.configuration.DuplicateLanguageState
import com.jetbrains.clones.configuration.DuplicatesBundle.message
import javax.swing.JComponent

/**
 * A common duplicate index settings panel.
 *
 * @param name A display name of the panel.
 * @param configuration A configuration to edit.
 */
class DuplicatesCommonConfigurable(
  @NlsContexts.ConfigurableName private val name: String,
  private val configuration: DuplicateLanguageState
) :
  Configurable {
  /**
   * Null until createComponent runs; until then apply and reset do nothing and isModified reports
   * false.
   */
  private var panel: DialogPanel? = null

  override fun getDisplayName(): String = name

  /**
   * Each call builds a new panel and replaces the stored one, so apply and reset act on the latest
   * component.
   */
  override fun createComponent(): JComponent = panel {
    buildPanel()
  }.also {
    panel = it
  }

  override fun apply() {
    panel?.apply()
  }

  override fun reset() {
    panel?.reset()
  }

  override fun isModified(): Boolean {
    return panel?.isModified() == true
  }

  private fun Panel.buildPanel() {
    // The three rows sit under one titled group, in identifiers, functions, literals order.
    buttonsGroup(message("duplicate.settings.index.title")) {
      addCheckBoxGroup()
    }
  }

  private fun Panel.addCheckBoxGroup() {
    row {
      addIdentifiersCheckBox()
    }
    row {
      addFunctionsCheckBox()
    }
    row {
      addLiteralsCheckBox()
    }
  }

  private fun Row.addLiteralsCheckBox() {
    // bindSelected loads the property on reset and writes it back on apply, so a checkbox change
    // reaches the configuration only when apply runs.
    checkBox(message("duplicate.settings.index.literals"))
      .bindSelected(configuration::anonymizeLiterals)
  }

  private fun Row.addFunctionsCheckBox() {
    checkBox(message("duplicate.settings.index.functions"))
      .bindSelected(configuration::anonymizeFunctions)
  }

  private fun Row.addIdentifiersCheckBox() {
    checkBox(message("duplicate.settings.index.identifiers"))
      .bindSelected(configuration::anonymizeIdentifiers)
  }
}
