/*
 * Runs one language server process and keeps its LSP connection. Calling start launches the
 * process, sends initialize and ends in Running or ShutdownUnexpectedly, while stop shuts the
 * server down. Open files are tracked in openFiles with a version counter that the document
 * listener bumps on every change, sending the full text and refreshing the semantic tokens cache.
 * Requests go through sendRequestSync or the suspending sendRequest, both combined with the exited
 * future, so a process exit ends them at once. The state and capabilities are volatile because the
 * exit callback and callers on other threads read and write them.
 */
package com.intellij.platform.lsp.impl

import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.platform.lsp.impl.highlighting.LspSemanticTokensCache
import com.intellij.platform.lsp.impl.highlightingCommon.PendingEdit
import org.eclipse.lsp4j.*
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.launch.LSPLauncher
import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A language server process started from [descriptor], talking LSP over its standard input and output.
 */
class LspServerImpl(override val project: Project, override val descriptor: LspServerDescriptor) : LspServer {
  /**
   * Only this class changes the state. It becomes Running after a successful initialize,
   * ShutdownNormally in stop, and ShutdownUnexpectedly on a failed start or on an exit that stop
   * did not begin.
   */
  @Volatile
  override var state: LspServerState = LspServerState.Initializing
    private set

  /**
   * Taken from the initialize answer. It stays null when start fails before that answer, and then
   * each supports check returns false.
   */
  @Volatile
  var serverCapabilities: ServerCapabilities? = null
    private set

  val requestExecutor: LspRequestExecutor = LspRequestExecutor(this)

  val semanticTokensCache: LspSemanticTokensCache = LspSemanticTokensCache(this)

  /**
   * Both are set by start. languageServer is assigned only after initialize has been answered, so
   * a non-null value means the handshake finished.
   */
  private var process: Process? = null
  private var languageServer: LanguageServer? = null

  /** The open files and the version of the text last sent for each. */
  private val openFiles = ConcurrentHashMap<VirtualFile, Int>()

  /** Fails once the process has exited: the requests still waiting for an answer end with it. */
  private val exited = CompletableFuture<Nothing>()

  /**
   * Starts the process and waits for the answer to `initialize`. The state is [LspServerState.Running] on success.
   */
  fun start() {
    try {
      val commandLine = descriptor.createCommandLine()
      thisLogger().info("Starting ${descriptor.presentableName}: $commandLine")
      val process = ProcessBuilder(commandLine).directory(descriptor.workingDirectory).start()
      this.process = process
      // Registered before any message is sent, so an exit during initialize also fails exited and
      // ends that wait early.
      process.onExit().thenRun { processExited() }
      // Stderr is drained line by line on a daemon thread and logged at debug level. Otherwise the
      // server could block once the pipe buffer fills, and the daemon flag keeps this thread from
      // holding the JVM open.
      Thread({ process.errorStream.bufferedReader().forEachLine { thisLogger().debug(it) } }, "${descriptor.presentableName} stderr").apply { isDaemon = true }.start()
      val launcher = LSPLauncher.createClientLauncher(LspClient(this), process.inputStream, process.outputStream)
      launcher.startListening()
      val server = launcher.remoteProxy
      // The same URI is sent as rootUri and as the single workspace folder, which is named after
      // the project.
      val rootUri = descriptor.workingDirectory.toURI().toASCIIString()
      val params = InitializeParams().apply {
        processId = ProcessHandle.current().pid().toInt()
        @Suppress("DEPRECATION")
        this.rootUri = rootUri
        workspaceFolders = listOf(WorkspaceFolder(rootUri, project.name))
        initializationOptions = descriptor.initializationOptions
        capabilities = createClientCapabilities()
      }
      // Waits at most 60 seconds. Through endOnExit, the wait also ends as soon as the process
      // exits, and both the timeout and the exit land in the catch below.
      val result = endOnExit(server.initialize(params)).get(INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
      serverCapabilities = result.capabilities
      // The initialized notification comes first, and languageServer and Running are set last.
      // Because sendRequestSync and fileOpened check both, nothing else reaches the server before
      // the handshake is done.
      server.initialized(InitializedParams())
      languageServer = server
      state = LspServerState.Running
    }
    catch (e: Exception) {
      // Any failure, such as a missing executable or the initialize timeout, leaves the state
      // ShutdownUnexpectedly and destroys the process if it was started.
      thisLogger().warn("${descriptor.presentableName} failed to start", e)
      state = LspServerState.ShutdownUnexpectedly
      process?.destroy()
    }
  }

  /**
   * Only a running server is sent shutdown and exit. In every case the document listeners are
   * removed, openFiles is cleared, and the process gets 5 seconds to end before it is killed.
   */
  fun stop() {
    val server = languageServer
    if (state == LspServerState.Running && server != null) {
      // Set before shutdown is sent so that processExited, which may run as soon as the server
      // exits, keeps ShutdownNormally instead of reporting an unexpected exit.
      state = LspServerState.ShutdownNormally
      try {
        server.shutdown().get(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        server.exit()
      }
      catch (e: Exception) {
        thisLogger().info("${descriptor.presentableName} did not shut down cleanly: $e")
      }
    }
    // getCachedDocument does not load a document; when none is cached for a file, nothing is
    // removed for it.
    openFiles.keys.forEach { FileDocumentManager.getInstance().getCachedDocument(it)?.removeDocumentListener(documentListener) }
    openFiles.clear()
    process?.let { if (!it.waitFor(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) it.destroyForcibly() }
  }

  /**
   * Called from the process's onExit callback. Failing exited makes every future combined through
   * endOnExit fail immediately, and exitValue does not throw here because the process has already
   * ended.
   */
  internal fun processExited() {
    if (state != LspServerState.ShutdownNormally) state = LspServerState.ShutdownUnexpectedly
    exited.completeExceptionally(IllegalStateException("${descriptor.presentableName} exited with code ${process?.exitValue()}"))
  }

  /**
   * applyToEither completes with whichever future finishes first. Since exited only ever fails,
   * the result is either the server's answer or the exit exception, so a request pending when the
   * process dies fails at once instead of after 30 seconds.
   */
  private fun <T> endOnExit(future: CompletableFuture<T>): CompletableFuture<T> = future.applyToEither(exited) { it }

  /**
   * Built from the descriptor's file URI, so it names the file the same way didOpen and didChange
   * do.
   */
  override fun getDocumentIdentifier(file: VirtualFile): TextDocumentIdentifier = TextDocumentIdentifier(descriptor.getFileUri(file))

  fun isFileOpened(file: VirtualFile): Boolean = openFiles.containsKey(file)

  /**
   * Sends `didOpen` with the document's text, once per file, and asks for the file's highlighting.
   */
  fun fileOpened(file: VirtualFile) {
    if (!descriptor.isSupportedFile(file)) return
    val server = languageServer
    if (state != LspServerState.Running || server == null) {
      thisLogger().info("${file.name} opened without the features of $this: the server is not running")
      return
    }
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return
    // putIfAbsent checks and inserts in one step, so a file opened twice gets didOpen and a
    // listener only once. The stored 0 matches the version sent in didOpen.
    if (openFiles.putIfAbsent(file, 0) != null) return
    document.addDocumentListener(documentListener)
    server.textDocumentService.didOpen(DidOpenTextDocumentParams(
      TextDocumentItem(descriptor.getFileUri(file), descriptor.getLanguageId(file), 0, document.text)))
    semanticTokensCache.refresh(file)
  }

  /**
   * After each change of an open file's document: moves the cached highlighting, sends the new text, and asks for the
   * file's highlighting again.
   */
  private val documentListener = object : DocumentListener {
    override fun documentChanged(event: DocumentEvent) {
      val file = FileDocumentManager.getInstance().getFile(event.document) ?: return
      val server = languageServer ?: return
      // computeIfPresent bumps the version only for files still in openFiles; after stop clears
      // the map, it returns null and nothing is sent. For example, the first edit after didOpen at
      // version 0 sends version 1.
      val version = openFiles.computeIfPresent(file) { _, version -> version + 1 } ?: return
      semanticTokensCache.documentChanged(file, PendingEdit(event.offset, event.oldLength, event.newLength))
      // The whole document text is sent as one change with no range, so the server replaces its
      // copy entirely.
      server.textDocumentService.didChange(DidChangeTextDocumentParams(
        VersionedTextDocumentIdentifier(descriptor.getFileUri(file), version), listOf(TextDocumentContentChangeEvent(event.document.text))))
      semanticTokensCache.refresh(file)
    }
  }

  /**
   * Blocks the calling thread for up to 30 seconds. When initialize has not finished or the server
   * is no longer running, it returns null without sending anything.
   */
  override fun <T> sendRequestSync(requestSender: (LanguageServer) -> CompletableFuture<T>): T? {
    val server = languageServer ?: return null
    if (state != LspServerState.Running) return null
    val future = requestSender(server)
    return try {
      endOnExit(future).get(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }
    catch (e: TimeoutException) {
      // On a timeout the original request future is cancelled, not only the future combined with
      // exited.
      future.cancel(true)
      thisLogger().warn("${descriptor.presentableName} did not answer in $REQUEST_TIMEOUT_SECONDS s")
      null
    }
    catch (e: Exception) {
      thisLogger().warn("${descriptor.presentableName} request failed", e)
      null
    }
  }

  /**
   * Sends the request made by [requestSender] and suspends until the answer; null if the server is not running or
   * the request fails or times out.
   */
  suspend fun <T> sendRequest(requestSender: (LanguageServer) -> CompletableFuture<T>): T? {
    val server = languageServer ?: return null
    if (state != LspServerState.Running) return null
    // orTimeout fails the combined future after 30 seconds without holding a thread while it
    // waits.
    val future = endOnExit(requestSender(server)).orTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    return suspendCoroutine { continuation ->
      future.whenComplete { result, error ->
        if (error != null) thisLogger().warn("${descriptor.presentableName} request failed", error)
        // Errors, including the timeout and the process exit, are logged and resume the coroutine
        // with null, so the caller never receives an exception from the request.
        continuation.resume(if (error == null) result else null)
      }
    }
  }

  fun supportsGotoDefinition(): Boolean = isProvided(serverCapabilities?.definitionProvider)

  fun supportsGotoTypeDefinition(): Boolean = isProvided(serverCapabilities?.typeDefinitionProvider)

  /**
   * Signature help also requires a file the descriptor serves. Any non-null options object counts
   * as support.
   */
  fun supportsSignatureHelp(file: VirtualFile): Boolean = descriptor.isSupportedFile(file) && serverCapabilities?.signatureHelpProvider != null

  /**
   * A provider given as true or as an options object counts as support, and one given as false or
   * left absent does not.
   */
  private fun isProvided(provider: Either<Boolean, *>?): Boolean = provider != null && (provider.isRight || provider.left == true)

  private fun createClientCapabilities(): ClientCapabilities {
    val textDocument = TextDocumentClientCapabilities().apply {
      synchronization = SynchronizationCapabilities(false, false, false)
      completion = CompletionCapabilities(CompletionItemCapabilities(false)).apply {
        completionList = CompletionListCapabilities(listOf("commitCharacters", "editRange", "insertTextFormat", "insertTextMode", "data"))
      }
      // The second argument turns on link support, so the server may answer with LocationLinks,
      // which LspRequestExecutor passes through unchanged.
      definition = DefinitionCapabilities(false, true)
      typeDefinition = TypeDefinitionCapabilities(false, true)
      signatureHelp = SignatureHelpCapabilities(SignatureInformationCapabilities(listOf(MarkupKind.PLAINTEXT)).apply {
        parameterInformation = ParameterInformationCapabilities(true)
        activeParameterSupport = true
      }, false)
      codeAction = CodeActionCapabilities(CodeActionLiteralSupportCapabilities(CodeActionKindCapabilities(
        listOf(CodeActionKind.QuickFix, CodeActionKind.Refactor, CodeActionKind.Source, CodeActionKind.SourceOrganizeImports))), false)
      // Every public constant of the lsp4j token type and modifier classes is offered by
      // reflection, so the client accepts all the standard names. Only the relative token format
      // is declared.
      semanticTokens = SemanticTokensCapabilities(SemanticTokensClientCapabilitiesRequests(true),
                                                  SemanticTokenTypes::class.java.fields.map { it.get(null) as String },
                                                  SemanticTokenModifiers::class.java.fields.map { it.get(null) as String },
                                                  listOf(TokenFormat.Relative))
    }
    val workspace = WorkspaceClientCapabilities().apply {
      applyEdit = true
      workspaceEdit = WorkspaceEditCapabilities(true)
    }
    return ClientCapabilities(workspace, textDocument, null)
  }

  /**
   * LspClient uses this in its log lines, so each logged message shows the server's name and
   * current state.
   */
  override fun toString(): String = "${descriptor.presentableName} ($state)"

  private companion object {
    /**
     * Initialize may take up to a minute and each request up to 30 seconds. Shutdown and the later
     * wait for the process to end get 5 seconds each.
     */
    const val INIT_TIMEOUT_SECONDS = 60L
    const val REQUEST_TIMEOUT_SECONDS = 30L
    const val SHUTDOWN_TIMEOUT_SECONDS = 5L
  }
}
