package com.intellij.platform.lsp.impl.completion

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.util.getLsp4jPosition
import org.eclipse.lsp4j.CompletionContext
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionItemDefaults
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.CompletionTriggerKind
import org.eclipse.lsp4j.InsertReplaceEdit
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.jsonrpc.messages.Either
import java.util.Objects

internal fun createCompletionParams(lspServer: LspServerImpl, file: VirtualFile, document: Document, offset: Int, isAutoPopup: Boolean): CompletionParams {
  val documentIdentifier = lspServer.getDocumentIdentifier(file)
  val lsp4jPosition = document.getLsp4jPosition(offset)
  val context = if (isAutoPopup) {
    // the character just typed is reported as the trigger only if the server declared it as one
    val typedChar = getCharBeforeOffset(document, offset)

    typedChar
      ?.takeIf { isTriggerCharacter(lspServer, typedChar) }
      ?.let { CompletionContext(CompletionTriggerKind.TriggerCharacter, it) }
    ?: CompletionContext(CompletionTriggerKind.Invoked)
  }
  else {
    CompletionContext(CompletionTriggerKind.Invoked)
  }
  return CompletionParams(documentIdentifier, lsp4jPosition, context)
}

internal fun Either<List<CompletionItem>, CompletionList>.asCompletionList(): CompletionList {
  return if (this.isLeft) {
    CompletionList(false, this.left!!)
  }
  else {
    this.right!!.also { completionList ->
      completionList.itemDefaults?.let { itemDefaults ->
        completionList.items.forEach { applyItemDefaults(it, itemDefaults) }
      }
    }
  }
}

private fun getCharBeforeOffset(document: Document, offset: Int): String? {
  return if (offset <= 0 || offset > document.textLength) null else document.charsSequence[offset - 1].toString()
}

private fun isTriggerCharacter(lspServer: LspServerImpl, typedChar: String): Boolean {
  val triggerCharacters: List<String>? = lspServer.serverCapabilities?.completionProvider?.triggerCharacters
  return triggerCharacters?.let { it.contains(typedChar) } ?: false
}

private fun applyItemDefaults(item: CompletionItem, itemDefaults: CompletionItemDefaults) {
  if (item.commitCharacters == null) {
    item.commitCharacters = itemDefaults.commitCharacters
  }
  val range = itemDefaults.editRange
  if (item.textEdit == null && range != null) {
    val text = Objects.requireNonNullElse(item.textEditText, item.label)
    item.textEdit =
      if (range.isLeft) {
        Either.forLeft(TextEdit(range.left!!, text))
      }
      else {
        Either.forRight(range.right!!.let { InsertReplaceEdit(text, it.insert, it.replace) })
      }
  }
  if (item.insertTextFormat == null) {
    item.insertTextFormat = itemDefaults.insertTextFormat
  }
  if (item.insertTextMode == null) {
    item.insertTextMode = itemDefaults.insertTextMode
  }
  if (item.data == null) {
    item.data = itemDefaults.data
  }
}
