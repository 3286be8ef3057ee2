/*
 * Fills code completion from language servers. Each server that has the file open and declares a
 * completion provider gets a blocking request at the caret, and each item of its answer becomes a
 * lookup element with the item's detail as type text.
 */
package com.intellij.platform.lsp.impl.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import org.eclipse.lsp4j.CompletionItem

/**
 * Completion in a file that a running server has open: the items of each such server's `textDocument/completion` answer.
 */
internal class LspCompletionContributor : CompletionContributor() {
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    val psiFile = parameters.originalFile
    // With no virtual file there is no server to ask, so nothing is added.
    val file = psiFile.virtualFile ?: return
    for (server in LspServerManagerImpl.getInstanceImpl(psiFile.project).getServersWithThisFileOpen(file)) {
      if (server.serverCapabilities?.completionProvider == null) continue
      val params = createCompletionParams(server, file, parameters.editor.document, parameters.offset, parameters.isAutoPopup)
      // A null answer skips only this server; the remaining servers are still asked.
      val answer = server.sendRequestSync { it.textDocumentService.completion(params) } ?: continue
      for (item in answer.asCompletionList().items) {
        result.addElement(LookupElementBuilder.create(getLookupString(item)).withTypeText(item.detail))
      }
    }
  }

  /**
   * Tries the text edit's new text (either side), then insertText, then label. For example, label
   * "foo(x)" with insertText "foo" and no edit gives "foo".
   */
  private fun getLookupString(item: CompletionItem): String =
    item.textEdit?.let { if (it.isLeft) it.left.newText else it.right.newText } ?: item.insertText ?: item.label
}
