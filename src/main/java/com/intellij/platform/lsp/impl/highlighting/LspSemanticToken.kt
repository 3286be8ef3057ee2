package com.intellij.platform.lsp.impl.highlighting

/**
 * A decoded semantic token: its type and modifiers, named as in the server's legend.
 */
data class LspSemanticToken(val type: String, val modifiers: List<String>)
