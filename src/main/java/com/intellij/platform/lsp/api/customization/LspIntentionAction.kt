package com.intellij.platform.lsp.api.customization

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.util.getRangeInDocument
import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.WorkspaceEdit

/**
 * A code action of the server: applies its workspace edit to the documents, then runs its command on the server.
 */
class LspIntentionAction(val lspServer: LspServer, val codeAction: CodeAction) {

  /**
   * An action the server marked disabled is never available, whatever the predicate says.
   */
  fun isAvailable(predicate: (CodeAction) -> Boolean = { true }): Boolean = codeAction.disabled == null && predicate(codeAction)

  /**
   * Applies the action in [file], where it was requested.
   */
  fun invoke(file: VirtualFile) {
    // The edit is applied before the command is sent, the order LSP prescribes for a code action
    // carrying both.
    codeAction.edit?.let { applyWorkspaceEdit(it) }
    val command = codeAction.command ?: return
    // Blocks until the answer; the answer is discarded, and a stopped server makes this a no-op.
    lspServer.sendRequestSync { it.workspaceService.executeCommand(ExecuteCommandParams(command.command, command.arguments)) }
  }

  private fun applyWorkspaceEdit(edit: WorkspaceEdit) {
    // Keeps URIs in first-seen order. Edits for one URI from changes and documentChanges end up in
    // one list.
    val editsByUri = LinkedHashMap<String, MutableList<TextEdit>>()
    edit.changes?.forEach { (uri, edits) -> editsByUri.getOrPut(uri) { mutableListOf() }.addAll(edits) }
    edit.documentChanges?.forEach { change ->
      // File creation, renaming and deletion are not applied.
      val documentEdit = change.left ?: return@forEach
      editsByUri.getOrPut(documentEdit.textDocument.uri) { mutableListOf() }.addAll(documentEdit.edits)
    }
    // Documents may only change inside a write action; all files change within one.
    ApplicationManager.getApplication().runWriteAction {
      for ((uri, edits) in editsByUri) {
        // URIs that the descriptor cannot map to a file with a document are skipped with a
        // warning.
        val file = lspServer.descriptor.findFileByUri(uri)
        val document = file?.let { FileDocumentManager.getInstance().getDocument(it) }
        if (document == null) {
          thisLogger().warn("Cannot apply edits to $uri: no document")
          continue
        }
        applyTextEdits(document, edits)
      }
    }
  }

  private fun applyTextEdits(document: Document, edits: List<TextEdit>) {
    // All ranges refer to the text before the edits, so they are resolved first and applied from the end. Edits at the
    // same offset are applied in reverse order, which keeps their text in the given order.
    val resolved = edits.mapIndexedNotNull { index, edit -> document.getRangeInDocument(edit.range)?.let { Triple(it, index, edit.newText) } }
    // Edits whose range does not resolve are dropped; the rest are still applied.
    if (resolved.size != edits.size) thisLogger().warn("Edits outside the document are skipped")
    // Example on "abcdef": [2,4)→"x" goes first, giving "abxef", then [0,1)→"y", giving "ybxef".
    // Inserts "A" then "B" at 3 give "abcABdef".
    for ((range, _, text) in resolved.sortedWith(compareByDescending<Triple<TextRange, Int, String>> { it.first.startOffset }.thenByDescending { it.second })) {
      document.replaceString(range.startOffset, range.endOffset, text)
    }
  }
}
