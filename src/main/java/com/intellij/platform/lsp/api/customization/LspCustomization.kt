package com.intellij.platform.lsp.api.customization

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.psi.PsiFile

/**
 * The features of a server that the client uses. Each customizer property holds a `...Support` (the feature is
 * used, possibly with changes made by overriding) or a `...Disabled` (the feature is not used).
 */
open class LspCustomization {
  /**
   * A subclass replaces a value with the matching ...Disabled object to turn the feature off.
   * Callers tell the two apart by type.
   */
  open val optimizeImportsCustomizer: LspOptimizeImportsCustomizer = LspOptimizeImportsSupport()
  open val semanticTokensCustomizer: LspSemanticTokensCustomizer = LspSemanticTokensSupport()
  open val goToDefinitionCustomizer: LspGoToDefinitionCustomizer = LspGoToDefinitionSupport()
  open val goToTypeDefinitionCustomizer: LspGoToTypeDefinitionCustomizer = LspGoToTypeDefinitionSupport()
  open val signatureHelpCustomizer: LspSignatureHelpCustomizer = LspSignatureHelpSupport()
}

/**
 * Sealed: every customizer is the Support class, a subclass of it, or the Disabled object.
 */
sealed interface LspOptimizeImportsCustomizer

/**
 * Example: with hasNonLspOptimizer true, the server's action is not used exclusively.
 */
open class LspOptimizeImportsSupport : LspOptimizeImportsCustomizer {
  /**
   * Whether the server's `source.organizeImports` action optimizes the imports of [file]; by default only when no
   * other import optimizer supports the file.
   */
  open fun shouldOptimizeImportsInThisFileExclusivelyByServer(server: LspServer, file: VirtualFile, hasNonLspOptimizer: Boolean): Boolean =
    !hasNonLspOptimizer
}

object LspOptimizeImportsDisabled : LspOptimizeImportsCustomizer

sealed interface LspSemanticTokensCustomizer

open class LspSemanticTokensSupport : LspSemanticTokensCustomizer {
  /**
   * Asks for every file by default; override to limit it per file.
   */
  open fun shouldAskServerForSemanticTokens(psiFile: PsiFile): Boolean = true
}

object LspSemanticTokensDisabled : LspSemanticTokensCustomizer

sealed interface LspGoToDefinitionCustomizer

open class LspGoToDefinitionSupport : LspGoToDefinitionCustomizer

object LspGoToDefinitionDisabled : LspGoToDefinitionCustomizer

sealed interface LspGoToTypeDefinitionCustomizer

open class LspGoToTypeDefinitionSupport : LspGoToTypeDefinitionCustomizer

object LspGoToTypeDefinitionDisabled : LspGoToTypeDefinitionCustomizer

sealed interface LspSignatureHelpCustomizer

open class LspSignatureHelpSupport : LspSignatureHelpCustomizer

object LspSignatureHelpDisabled : LspSignatureHelpCustomizer
