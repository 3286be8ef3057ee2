package com.intellij.platform.lsp.impl

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.vfs.VirtualFile

/**
 * Starts and opens the servers of each file opened in an editor.
 */
internal class LspFileOpenedListener : FileEditorManagerListener {
  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    // Only local files, since the descriptor turns files into paths and back.
    if (file.isInLocalFileSystem) LspServerManagerImpl.getInstanceImpl(source.project).fileOpened(file)
  }
}
