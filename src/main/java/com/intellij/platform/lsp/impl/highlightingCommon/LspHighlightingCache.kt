package com.intellij.platform.lsp.impl.highlightingCommon

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.util.getRangeInDocument
import org.eclipse.lsp4j.Range
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Keeps the highlighting that a server gave for each file, and moves it along with the edits of the file's document
 * until the server's next answer replaces it.
 */
abstract class LspHighlightingCache<T>(protected val project: Project) {
  /**
   * Ranges are kept as document offsets. A file the server has not answered for has no entry.
   */
  private val highlightings = ConcurrentHashMap<VirtualFile, List<LspCachedHighlighting<T>>>()

  abstract fun isSupportedForFile(file: VirtualFile): Boolean

  /**
   * Asks the server for the file's highlighting: null if there is no answer (the cache is kept), else the ranges.
   */
  abstract suspend fun sendRequest(file: VirtualFile): List<Pair<Range, T>>?

  open suspend fun onResponseReceived(file: VirtualFile) {}

  /**
   * Returns an empty list, never null, for a file with nothing cached.
   */
  fun getHighlightings(file: VirtualFile): List<LspCachedHighlighting<T>> = highlightings[file].orEmpty()

  /**
   * Moves the cached ranges of [file] over an edit of its document; ranges touched by the edit grow, shrink or go.
   */
  fun documentChanged(file: VirtualFile, edit: PendingEdit) {
    // computeIfPresent leaves uncached files alone, so an edit never creates an entry.
    highlightings.computeIfPresent(file) { _, cached -> applyPendingEdits(cached, listOf(edit), false) }
  }

  /**
   * Asks the server again; the future completes when the answer has been cached and handed on.
   */
  fun refresh(file: VirtualFile): CompletableFuture<Unit> {
    val done = CompletableFuture<Unit>()
    val supported = ApplicationManager.getApplication().runReadAction(Computable { isSupportedForFile(file) })
    val document = FileDocumentManager.getInstance().getDocument(file)
    // Unsupported files and files without a document complete at once and leave the cache
    // untouched.
    if (!supported || document == null) {
      done.complete(Unit)
      return done
    }
    val request: suspend () -> Unit = request@{
      // With no answer, the previous highlighting stays and onResponseReceived is not called.
      val response = sendRequest(file) ?: return@request
      highlightings[file] = readAction {
        // Ranges that fall outside the current document text are dropped, not clamped.
        response.mapNotNull { (range, info) -> document.getRangeInDocument(range)?.let { LspCachedHighlighting(it, info) } }
      }
      onResponseReceived(file)
    }
    // The returned future completes whether the request succeeded, failed or got no answer. A
    // failure is only logged.
    request.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
      result.exceptionOrNull()?.let { thisLogger().warn("Highlighting request failed for ${file.name}", it) }
      done.complete(Unit)
    })
    return done
  }
}
