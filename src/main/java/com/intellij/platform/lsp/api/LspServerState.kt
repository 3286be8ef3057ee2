/*
 * The lifecycle stages that LspServerImpl moves one server through.
 */
package com.intellij.platform.lsp.api

enum class LspServerState {
  Initializing,
  Running,
  ShutdownNormally,
  ShutdownUnexpectedly,
}
