package com.intellij.platform.lsp.impl.parameterInfo

import com.intellij.platform.lsp.impl.LspServerImpl
import org.eclipse.lsp4j.SignatureHelp

/**
 * The signature help shown in a parameter info hint, with the server that gave it.
 */
class LspParameterInfoContext(val signatureHelp: SignatureHelp, val server: LspServerImpl)
