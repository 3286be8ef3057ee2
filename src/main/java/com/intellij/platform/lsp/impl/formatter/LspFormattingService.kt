package com.intellij.platform.lsp.impl.formatter

import com.intellij.formatting.service.FormattingService
import com.intellij.lang.ImportOptimizer
import com.intellij.psi.PsiFile

/**
 * Offers the servers' organize-imports action as the import optimizer of the files they serve.
 */
class LspFormattingService : FormattingService {
  override fun getFeatures(): Set<FormattingService.Feature> = setOf(FormattingService.Feature.OPTIMIZE_IMPORTS)

  /**
   * Import optimizing is the only feature offered, and only for a file that some server can
   * organize.
   */
  override fun canFormat(file: PsiFile, feature: FormattingService.Feature): Boolean =
    feature == FormattingService.Feature.OPTIMIZE_IMPORTS && findServerToOptimizeImports(file) != null

  override fun getImportOptimizers(file: PsiFile): Set<ImportOptimizer> = setOf(LspImportOptimizer())
}
