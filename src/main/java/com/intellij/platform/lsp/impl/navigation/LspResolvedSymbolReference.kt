package com.intellij.platform.lsp.impl.navigation

import com.intellij.model.psi.PsiSymbolReference
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.psi.PsiFile
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.Range

/**
 * A reference in [psiFile] over [rangeInFile] to the targets a server gave for it.
 */
class LspResolvedSymbolReference(private val psiFile: PsiFile, private val rangeInFile: TextRange, val symbols: List<LspNavigatableSymbol>) : PsiSymbolReference {
  override fun getElement(): PsiFile = psiFile

  /**
   * The element is the whole file, so this range is in file offsets.
   */
  override fun getRangeInElement(): TextRange = rangeInFile

  /**
   * The server's targets are returned as given; an empty list resolves to nothing.
   */
  override fun resolveReference(): Collection<LspNavigatableSymbol> = symbols
}

/**
 * A navigation target: the [range] of a symbol in [file].
 */
data class LspNavigatableSymbol(val file: VirtualFile, val range: Range)

internal class LspServerAndLocationLinks(val lspServer: LspServerImpl, val locationLinks: List<LocationLink>)
