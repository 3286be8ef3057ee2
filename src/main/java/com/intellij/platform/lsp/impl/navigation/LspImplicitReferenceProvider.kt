/*
 * Supplies an implicit reference for a whole PSI file during Go to Declaration or Go to Type
 * Declaration by asking LSP servers. getImplicitReference checks the file and the action class
 * held by CurrentActionHolder, then passes resolveSymbolReference one of two request functions.
 * resolveSymbolReference calls it for each server with the file open, maps each LocationLink's
 * origin into the cached document and its target URI to a file, and joins the kept origins into
 * one range. The result is one LspResolvedSymbolReference over that range with an
 * LspNavigatableSymbol per kept link.
 */
package com.intellij.platform.lsp.impl.navigation

import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction
import com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.model.psi.ImplicitReferenceProvider
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspGoToDefinitionSupport
import com.intellij.platform.lsp.api.customization.LspGoToTypeDefinitionDisabled
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import com.intellij.platform.lsp.util.getOffsetInDocument
import com.intellij.platform.lsp.util.getRangeInDocument
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.eclipse.lsp4j.LocationLink

/**
 * An extension of [ImplicitReferenceProvider] interface which allows to get references for [com.intellij.codeInsight.navigation.actions.GotoDeclarationAction] and
 * [com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction] when navigating via LSP.
 */
internal class LspImplicitReferenceProvider : ImplicitReferenceProvider {

  override fun getImplicitReference(element: PsiElement, offsetInElement: Int): PsiSymbolReference? {
    if (element !is PsiFile) return null
    if (element.project.isDefault) return null
    val file = element.virtualFile ?: return null
    // Files of injected fragments are not handled here.
    if (file is VirtualFileWindow) return null

    // No reference is offered unless an action class is held and it matches one of the two
    // branches below.
    val currentActionClass = service<CurrentActionHolder>().currentActionClass ?: return null

    // isAssignableFrom matches when the held class is this action class or one of its supertypes;
    // this branch is tested first, so a class matching both takes the definition path.
    return if (currentActionClass.isAssignableFrom(GotoDeclarationAction::class.java)) {
      resolveSymbolReference(element, offsetInElement, this::findDefinitions)
    }
    else if (currentActionClass.isAssignableFrom(GotoTypeDeclarationAction::class.java)) {
      resolveSymbolReference(element, offsetInElement, this::requestTypeDefinitions)
    }
    else {
      null
    }
  }

  private fun resolveSymbolReference(
    psiFile: PsiFile,
    offset: Int,
    getLinksFromServer: (LspServerImpl, VirtualFile, Int) -> List<LocationLink>,
  ): LspResolvedSymbolReference? {
    val file = psiFile.virtualFile ?: return null
    // Only an already loaded document is used; without one no reference is built, since every
    // origin range is mapped through it.
    val originDocument = FileDocumentManager.getInstance().getCachedDocument(file) ?: return null

    val responses = LspServerManagerImpl
      .getInstanceImpl(psiFile.project)
      .getServersWithThisFileOpen(file)
      .mapNotNull { lspServer ->
        getLinksFromServer(lspServer, file, offset)
          .takeIf { it.isNotEmpty() }
          ?.let { LspServerAndLocationLinks(lspServer, it) }
      }

    // No server returned any link.
    if (responses.isEmpty()) return null

    val links = responses.flatMap { it.locationLinks }

    var originRange: TextRange? = null

    // Checking if there is a link with an origin (a range of text that is being navigated) ending after the current caret offset.
    // If there is, links whose origin ends at or before the offset will be ignored.
    val hasLinkAfterTheEnd = links.any { it.originSelectionRange?.end?.let { end -> originDocument.getOffsetInDocument(end) }?.let { it > offset } ?: false }

    // With the caret at 14 and origins 10..15, 12..20 and 5..14, the first two end after 14, so
    // the third and any link without an origin are dropped and the reference covers 10..20.
    val symbols = responses.flatMap { response ->
      response.locationLinks.mapNotNull { link ->
        // Without an origin range, an empty range at the offset is used
        val newOriginRange = link.originSelectionRange?.let { originDocument.getRangeInDocument(it) ?: return@mapNotNull null }
                             ?: TextRange(offset, offset)

        if (hasLinkAfterTheEnd && newOriginRange.endOffset <= offset) return@mapNotNull null

        val targetFile = response.lspServer.descriptor.findFileByUri(link.targetUri) ?: return@mapNotNull null

        // Widened only after the target file is found, so dropped links never affect the range.
        originRange = originRange?.union(newOriginRange) ?: newOriginRange
        LspNavigatableSymbol(targetFile, link.targetSelectionRange)
      }
    }

    return if (originRange != null && symbols.isNotEmpty())
      LspResolvedSymbolReference(psiFile, originRange, symbols)
    else
      null
  }

  private fun findDefinitions(lspServer: LspServerImpl, file: VirtualFile, offset: Int): List<LocationLink> {
    if (!lspServer.supportsGotoDefinition()) return emptyList()
    // Unlike type definitions, a customizer that is merely not disabled is not enough; it must be
    // an LspGoToDefinitionSupport.
    if (lspServer.descriptor.lspCustomization.goToDefinitionCustomizer !is LspGoToDefinitionSupport) return emptyList()

    // Return empty definitions if the server returned one location link whose target range equals its origin range
    // and that points to the current file
    val definitions = lspServer.requestExecutor.getElementDefinitions(file, offset)
    if (definitions.size == 1 &&
        definitions[0].targetSelectionRange == definitions[0].originSelectionRange &&
        definitions[0].targetUri == lspServer.descriptor.getFileUri(file)) return emptyList()

    return definitions
  }

  private fun requestTypeDefinitions(lspServer: LspServerImpl, file: VirtualFile, offset: Int): List<LocationLink> {
    if (!lspServer.supportsGotoTypeDefinition()) return emptyList()
    // Any customizer other than LspGoToTypeDefinitionDisabled allows the request.
    if (lspServer.descriptor.lspCustomization.goToTypeDefinitionCustomizer is LspGoToTypeDefinitionDisabled) return emptyList()

    return lspServer.requestExecutor.getTypeDefinitions(file, offset)
  }
}
