/*
 * Holds global settings plus one default configuration per unique duplicate scope, keyed by
 * language name, and converts them to and from an XML element. write emits a GlobalSettings child
 * and a Languages child with one language element per scope, tagged by a name attribute, and skips
 * any element that ends up empty. read walks the same layout back into the existing objects rather
 * than creating new ones.
 */
package com.jetbrains.clones.configuration

import com.intellij.openapi.util.JDOMUtil
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import org.jdom.Element
import org.jetbrains.annotations.NonNls

class DuplicateInspectionState {
  val globalSettings: GlobalSettings = GlobalSettings()
  /**
   * The set of languages is fixed here; read never adds entries, so a stored language with no
   * registered scope is ignored.
   */
  private val inspectionConfigurations = DuplicateScopeExtension.findAllUniqueDuplicateScopes().associate {
    it.languageName to it.createDefaultConfiguration()
  }

  fun findConfiguration(scope: DuplicateScope) = inspectionConfigurations[scope.languageName]

  fun write(node: Element) {
    val languagesSettings = Element(fieldLanguages)
    for ((languageName, languageSettings) in inspectionConfigurations) {
      val node = Element(fieldLanguage)
      languageSettings.write(node)
      // The name attribute is set only after this check, so a language whose settings wrote
      // nothing is dropped entirely.
      if (!JDOMUtil.isEmpty(node)) {
        node.setAttribute(optionLanguage, languageName)
        languagesSettings.addContent(node)
      }
    }
    val globalSettings = Element(fieldGlobal)
    this.globalSettings.write(globalSettings)
    if (!JDOMUtil.isEmpty(globalSettings)) {
      node.addContent(globalSettings)
    }
    // Global settings precede languages in the output, and an empty Languages wrapper is omitted.
    if (!JDOMUtil.isEmpty(languagesSettings)) {
      node.addContent(languagesSettings)
    }
  }

  fun read(node: Element) {
    val languagesSettings = node.getChild(fieldLanguages)
    for (languageSettings in (languagesSettings?.children ?: emptyList())) {
      // Children with another tag, no name attribute or an unknown language are skipped rather
      // than failing the read.
      if (languageSettings.name != fieldLanguage) continue
      val languageName = languageSettings.getAttributeValue(optionLanguage) ?: continue
      val languageSettingsStored = inspectionConfigurations[languageName] ?: continue
      languageSettingsStored.read(languageSettings)
    }
    val globalSettings = node.getChild(fieldGlobal)
    if (globalSettings != null) {
      this.globalSettings.read(globalSettings)
    }
  }

  companion object {

    @NonNls
    private val fieldGlobal = "GlobalSettings"

    @NonNls
    private val fieldLanguages = "Languages"

    @NonNls
    private val fieldLanguage = "language"

    @NonNls
    private val optionLanguage = "name"
  }
}
