/*
 * Chooses the running LSP server that should organize imports in a PSI file, or null if none
 * should. Default projects and files that are injected or outside the local file system are ruled
 * out first. Each running server that supports the file is then asked whether it alone should
 * optimize imports. The server is told whether a non-LSP optimizer, from a formatting service or a
 * language extension, already supports the file.
 */
@file:JvmName("LspImportOptimizerKt")

package com.intellij.platform.lsp.impl.formatter

import com.intellij.formatting.service.CoreFormattingService
import com.intellij.formatting.service.FormattingService
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.ImportOptimizer
import com.intellij.lang.LanguageImportStatements
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.api.customization.LspOptimizeImportsSupport
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import com.intellij.psi.PsiFile

fun findServerToOptimizeImports(psiFile: PsiFile): LspServer? {
  if (psiFile.project.isDefault) return null

  val rawFile = psiFile.virtualFile
  val file = if (rawFile == null || !rawFile.isInLocalFileSystem || rawFile is VirtualFileWindow) null else rawFile
  if (file == null) return null

  // The first match in the manager's server list wins, and later matching servers are ignored.
  return LspServerManagerImpl.getInstanceImpl(psiFile.project).lspServers
    .find { lspServer ->
      lspServer.state == LspServerState.Running &&
      lspServer.descriptor.isSupportedFile(file) &&
      lspServer.shouldServerOptimizeImports(psiFile, file)
    }
}

private fun LspServer.shouldServerOptimizeImports(psiFile: PsiFile, virtualFile: VirtualFile): Boolean {
  // A customizer that is not an LspOptimizeImportsSupport means the server never optimizes
  // imports.
  val optimizeImportsCustomizer = descriptor.lspCustomization.optimizeImportsCustomizer as? LspOptimizeImportsSupport ?: return false
  return optimizeImportsCustomizer.shouldOptimizeImportsInThisFileExclusivelyByServer(
    this,
    virtualFile,
    hasNonLspFormattingImportOptimizer(psiFile) || hasNonLspLanguageImportOptimizer(psiFile)
  )
}

private fun hasNonLspFormattingImportOptimizer(psiFile: PsiFile): Boolean {
  return FormattingService.EP_NAME.extensionList.any {
    it !is LspFormattingService &&
    it !is CoreFormattingService &&
    it.features.contains(FormattingService.Feature.OPTIMIZE_IMPORTS) &&
    it.canFormat(psiFile, FormattingService.Feature.OPTIMIZE_IMPORTS) &&
    it.getImportOptimizers(psiFile).any { optimizer:ImportOptimizer ->
      optimizer !is LspImportOptimizer &&
        optimizer.supports(psiFile)
    }
  }
}

private fun hasNonLspLanguageImportOptimizer(psiFile: PsiFile): Boolean {
  // The same exclusion applies here; allForLanguageOrAny also yields optimizers registered for any
  // language.
  return LanguageImportStatements.INSTANCE.allForLanguageOrAny(psiFile.language).any { optimizer:ImportOptimizer ->
    optimizer !is LspImportOptimizer&&
      optimizer.supports(psiFile)
  }
}
