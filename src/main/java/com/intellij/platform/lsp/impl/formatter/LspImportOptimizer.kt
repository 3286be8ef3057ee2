package com.intellij.platform.lsp.impl.formatter

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.ImportOptimizer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.customization.LspIntentionAction
import com.intellij.psi.PsiFile
import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionContext
import org.eclipse.lsp4j.CodeActionKind
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.CodeActionTriggerKind
import org.eclipse.lsp4j.Command
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspImportOptimizer : ImportOptimizer {
  /**
   * A shared no-op returned whenever the file, server or action does not qualify.
   */
  private val noResult = Runnable { }

  override fun supports(psiFile: PsiFile): Boolean {
    val lspServerToOptimizeImports = findServerToOptimizeImports(psiFile)
    return lspServerToOptimizeImports != null
  }

  override fun processFile(psiFile: PsiFile): Runnable {
    val rawFile = psiFile.virtualFile
    // Files outside the local file system and injected fragments are skipped, with the same filter
    // findServerToOptimizeImports uses, so that a server never receives a URI for them.
    val file = if (rawFile == null || !rawFile.isInLocalFileSystem || rawFile is VirtualFileWindow) null else rawFile
    if (file == null) return noResult

    // The server is looked up again: it may differ from the one found by supports(psiFile),
    // e.g. if the LSP server has stopped running in between.
    val lspServer = findServerToOptimizeImports(psiFile) ?: return noResult

    val codeAction: CodeAction = requestOrganizeImportsAction(lspServer, file) ?: return noResult
    val lspIntentionAction = LspIntentionAction(lspServer, codeAction)

    // The predicate rejects any action that runs a command, renames or creates files, or edits
    // another file, so running it touches only this file.
    if (!lspIntentionAction.isAvailable { isOrganizeImportsEditOfThisFileOnly(lspServer, file, it) }) return noResult

    // The request and all checks run now. The returned Runnable only applies the already accepted
    // edit.
    return Runnable {
      lspIntentionAction.invoke(file)
    }
  }

  /**
   * Returns null if the server returned no result or not exactly one code action.
   */
  private fun requestOrganizeImportsAction(lspServer: LspServer, virtualFile: VirtualFile): CodeAction? {
    val codeActionParams = CodeActionParams(
      lspServer.getDocumentIdentifier(virtualFile),
      Range(Position(0, 0), Position(0, 0)),  // It is assumed that the source.organizeImports code action doesn't use this range.
      CodeActionContext().apply {
        // No diagnostics are passed, the action is requested for the whole file.
        diagnostics = emptyList()
        triggerKind = CodeActionTriggerKind.Invoked
        only = listOf(
          CodeActionKind.SourceOrganizeImports  // Ask the server for this one kind of Code Actions only
        )
      }
    )

    // The server answers with a list of commands or code actions.
    val result: List<Either<Command, CodeAction>>? = lspServer.sendRequestSync { languageServer: LanguageServer ->
      languageServer.textDocumentService.codeAction(codeActionParams)
    }

    // Null when the list is empty, holds more than one entry, or its single entry is a bare
    // Command rather than a CodeAction.
    return result?.singleOrNull()?.right
  }

  /**
   * Returns `true` if the [codeAction] is an import-optimizing edit of the file with the given [virtualFile] only:
   * - all file edits are placed either in [WorkspaceEdit.getChanges] or in [WorkspaceEdit.getDocumentChanges], not in both,
   *   and [WorkspaceEdit.getDocumentChanges] contains no resource operations (file creation, renaming or deletion);
   * - no edit affects a file other than the one with the given [virtualFile].
   */
  private fun isOrganizeImportsEditOfThisFileOnly(lspServer: LspServer, virtualFile: VirtualFile, codeAction: CodeAction): Boolean {
    val fileUri = lspServer.descriptor.getFileUri(virtualFile)

    // Kinds are hierarchical: a server may answer with a sub-kind such as "source.organizeImports.ts".
    if (codeAction.kind != CodeActionKind.SourceOrganizeImports && codeAction.kind?.startsWith(CodeActionKind.SourceOrganizeImports + ".") != true) return false
    // A command would run on the server with effects these checks cannot see, so only pure edits
    // are accepted.
    if (codeAction.command != null) return false
    val edit: WorkspaceEdit = codeAction.edit ?: return false

    // Edits split across both forms are rejected rather than merged. An empty form holds no edits (lsp4j reads an absent
    // "changes" as an empty map).
    if (!edit.changes.isNullOrEmpty() && !edit.documentChanges.isNullOrEmpty()) return false
    // An action with no edits is treated as unusable, not as a successful no-op.
    if ((edit.changes.isNullOrEmpty() && edit.documentChanges.isNullOrEmpty())) return false

    if (edit.changes?.any { it.key != fileUri } == true) return false
    // Right entries are resource operations (create, rename, delete).
    if (edit.documentChanges?.any { it.isRight } == true) return false
    // URIs are compared as plain strings, so any difference in URI spelling also rejects the edit.
    if (edit.documentChanges?.any { it.left?.textDocument?.uri != fileUri } == true) return false

    return true
  }
}
