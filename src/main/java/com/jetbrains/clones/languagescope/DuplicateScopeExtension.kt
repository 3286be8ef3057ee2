package com.jetbrains.clones.languagescope

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.lang.LanguageExtensionPoint
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType

class DuplicateScopeExtension {
  companion object {

    const val EP_NAME = "com.intellij.duplicateScope"
    /**
     * EP and EP2 read the same extension point: EP looks a scope up by language, and EP2 lists
     * every registration.
     */
    private val EP = LanguageExtension<DuplicateScope>(EP_NAME)

    private val EP2 = ExtensionPointName<LanguageExtensionPoint<DuplicateScope>>(EP_NAME)

    /**
     * Finds a DuplicateScope provider for a given FileType.
     * @param fileType File type to find provider for.
     * @return DuplicateScope provider.
     */
    fun findDuplicateScope(fileType: FileType): DuplicateScope? =
      (fileType as? LanguageFileType)?.language?.let { findDuplicateScope(it) }

    /**
     * One scope class may be registered for several languages, so only the first instance of each
     * class is kept, giving one entry per scope.
     */
    fun findAllUniqueDuplicateScopes() =
      EP2.extensionList.asSequence()
        .map(::toDuplicateScope)
        .distinctBy(::scopeClass)

    /**
     * Finds a DuplicateScope provider for a given Language.
     * @param language Language to find provider for.
     * @return DuplicateScope provider.
     */
    fun findDuplicateScope(language: Language): DuplicateScope? =
      EP.forLanguage(language)

    private fun toDuplicateScope(extension: LanguageExtensionPoint<DuplicateScope>) = extension.instance

    private fun scopeClass(scope: DuplicateScope) = scope.javaClass
  }
}
