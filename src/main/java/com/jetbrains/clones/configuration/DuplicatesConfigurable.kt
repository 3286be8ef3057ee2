/*
 * Builds a settings page with one checkbox entry per unique duplicate scope's index configurable,
 * beside a card panel that shows the selected configurable's component. Each checkbox mirrors the
 * isEnabled flag of its scope's index configuration. isModified, apply and reset compare the
 * checkbox with that flag and also ask each configurable about its own changes, and apply then
 * requests an index rebuild. The checkbox list exists only between createComponent and
 * disposeUIResources.
 */
package com.jetbrains.clones.configuration

import com.intellij.ide.IdeBundle
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.ui.CheckBoxList
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.clones.index.HashFragmentIndex
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import java.awt.BorderLayout
import java.awt.CardLayout
import javax.swing.JComponent
import javax.swing.JPanel

internal class DuplicatesConfigurable : SearchableConfigurable {

  /**
   * Built lazily on first use, so configurables are created once per page instance and each maps
   * to its scope's index configuration.
   */
  private val configurableSettingsMap: Map<Configurable, DuplicateIndexConfiguration> by lazy {
    DuplicateScopeExtension.findAllUniqueDuplicateScopes()
      .associate { it.createIndexConfigurable() to it.indexConfiguration }
  }

  override fun isModified(): Boolean = configurableSettingsMap.keys.any { isConfigurableModified(it) }

  /**
   * Without the list the left side is null, which never equals a Boolean isEnabled, so every
   * configurable then counts as modified.
   */
  private fun isConfigurableModified(configurable: Configurable): Boolean {
    val configurableEnabled = descriptionList?.isItemSelected(configurable)
    val scopeEnabled = configurableSettingsMap[configurable]?.isEnabled
    return configurableEnabled != scopeEnabled || configurable.isModified
  }

  override fun getId() = "duplicates.index"

  override fun getHelpTopic() = "settings.editor.duplicates"

  override fun getDisplayName() = IdeBundle.message("configurable.DuplicatesConfigurable.display.name")

  override fun createComponent(): JComponent = createPanel()

  override fun apply() {
    // The rebuild is requested on every apply, even when no configurable was modified.
    configurableSettingsMap.keys.filter { isConfigurableModified(it) }.forEach { applyConfigurable(it) }
    HashFragmentIndex.requestRebuild()
  }

  private fun applyConfigurable(configurable: Configurable) {
    // With no list, neither the enabled flag nor the configurable's own settings are applied.
    descriptionList?.isItemSelected(configurable)?.let {
      configurableSettingsMap[configurable]?.isEnabled = it
      configurable.apply()
    }
  }

  override fun reset() {
    configurableSettingsMap.keys.filter { isConfigurableModified(it) }.forEach {
      resetConfigurable(it)
      descriptionList?.repaint()
    }
  }

  private fun resetConfigurable(configurable: Configurable) {
    val config = configurableSettingsMap[configurable]
    if (config != null) {
      configurable.reset()
      descriptionList?.setItemSelected(configurable, config.isEnabled)
    }
  }

  private var descriptionList: CheckBoxList<Configurable>? = null

  private fun createPanel(): JPanel {
    val wholePanel = JPanel()
    wholePanel.layout = BorderLayout(JBUI.scale(2), JBUI.scale(2))
    val cardLayout = CardLayout()
    val rightPanel = JPanel(cardLayout)
    rightPanel.border = JBUI.Borders.empty(2, 6)
    wholePanel.add(rightPanel, BorderLayout.CENTER)

    val nameList: CheckBoxList<Configurable> = CheckBoxList()
    nameList.border = JBUI.Borders.empty(2, 6, 2, 24)
    for ((key, value) in configurableSettingsMap) {
      val name = key.displayName
      // A configurable with no component gets neither a checkbox nor a card.
      val component = key.createComponent() ?: continue
      nameList.addItem(key, name, value.isEnabled)
      // Cards are keyed by display name, which the selection listener uses to show them, so two
      // configurables sharing a name would share a card key.
      rightPanel.add(component, name)
    }

    nameList.addListSelectionListener { e ->
      val selected = nameList.getItemAt(nameList.selectedIndex)
      if (selected != null) {
        cardLayout.show(rightPanel, selected.displayName)
        // An unchecked entry disables the whole right panel recursively, so its settings appear
        // inactive.
        UIUtil.setEnabled(rightPanel, nameList.isItemSelected(selected), true)
      }
    }

    nameList.setCheckBoxListListener { index, value ->
      val item = nameList.getItemAt(index)
      if (item != null) {
        // Toggling a checkbox enables or disables the right panel to match the new value.
        UIUtil.setEnabled(rightPanel, value, true)
      }
    }

    // Selecting the first entry triggers the selection listener, so its card is shown and enabled
    // to match its checkbox.
    if (!nameList.isEmpty) {
      nameList.selectedIndex = 0
    }

    wholePanel.add(JBScrollPane(nameList), BorderLayout.WEST)

    this.descriptionList = nameList
    return wholePanel
  }

  override fun disposeUIResources() {
    descriptionList = null
  }
}
