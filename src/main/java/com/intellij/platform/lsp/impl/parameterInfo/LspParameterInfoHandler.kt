/*
 * Shows LSP signature help as a parameter info hint. findElementForParameterInfo stores the first
 * non-empty SignatureHelp from the servers with the file open, with its server, as the single item
 * and makes the whole file the parameter owner. As the caret moves, updateParameterInfo asks that
 * server again to pick the current parameter, and updateUI draws the active signature with that
 * parameter highlighted.
 */
package com.intellij.platform.lsp.impl.parameterInfo

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.parameterInfo.ParameterInfoHandler
import com.intellij.lang.parameterInfo.ParameterInfoUIContext
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.customization.LspSignatureHelpDisabled
import com.intellij.platform.lsp.impl.LspServerManagerImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.eclipse.lsp4j.SignatureHelp
import org.eclipse.lsp4j.SignatureInformation

internal class LspParameterInfoHandler : ParameterInfoHandler<PsiElement, LspParameterInfoContext>, DumbAware {

  override fun findElementForParameterInfo(context: CreateParameterInfoContext): PsiElement? {
    if (context.file.project.isDefault) return null

    val vFile = context.file.virtualFile ?: return null
    var file: VirtualFile = vFile
    // Servers are looked up by the host file rather than the injected fragment.
    if (file is VirtualFileWindow) {
      file = file.delegate
    }

    for (server in LspServerManagerImpl.getInstanceImpl(context.file.project).getServersWithThisFileOpen(file)) {
      if (server.descriptor.lspCustomization.signatureHelpCustomizer !is LspSignatureHelpDisabled) {
        if (server.supportsSignatureHelp(file)) {
          // A null response moves on to the next server, and an empty signature list also falls
          // through.
          val signatureHelp = server.requestExecutor.getSignatureHelp(file, context.offset) ?: continue
          if (signatureHelp.signatures.isNotEmpty()) {
            context.itemsToShow = arrayOf(LspParameterInfoContext(signatureHelp, server))
            // Returning the whole file makes it the parameter owner for every later update.
            return context.file
          }
        }
      }
    }

    return null
  }

  override fun findElementForUpdatingParameterInfo(context: UpdateParameterInfoContext): PsiElement? {
    // While an item exists the file stays the owner, so updates go on until updateParameterInfo
    // removes the hint.
    return if (context.objectsToView.isNotEmpty()) context.file else null
  }

  override fun showParameterInfo(element: PsiElement, context: CreateParameterInfoContext) {
    context.showHint(element, context.offset, this)
  }

  override fun updateParameterInfo(parameterOwner: PsiElement, context: UpdateParameterInfoContext) {
    if (context.parameterOwner != parameterOwner) {
      context.removeHint()
      return
    }

    val lspParameterInfoContext = context.objectsToView?.firstOrNull() as? LspParameterInfoContext ?: return
    val vFile = context.file.virtualFile ?: return
    var file: VirtualFile = vFile
    if (file is VirtualFileWindow) {
      file = file.delegate
    }

    // Only the server stored with the item is queried; this response sets the index but is not
    // stored, so updateUI keeps drawing the signatures from the first request.
    val signatureHelp = lspParameterInfoContext.server.requestExecutor.getSignatureHelp(file, context.offset)
    if (signatureHelp != null && signatureHelp.signatures.isNotEmpty()) {
      context.setCurrentParameter(findActiveParameter(signatureHelp, context.offset, context.file))
    }
    else {
      context.removeHint()
    }
  }

  override fun updateUI(infoContext: LspParameterInfoContext?, context: ParameterInfoUIContext) {
    if (infoContext == null) {
      context.setUIComponentEnabled(false)
      return
    }

    val signatureHelp = infoContext.signatureHelp
    val activeSignatureIdx = (signatureHelp.activeSignature ?: 0)
    // An activeSignature past the list shows nothing.
    if (activeSignatureIdx >= signatureHelp.signatures.size) {
      context.setUIComponentEnabled(false)
      return
    }

    val activeSignature = signatureHelp.signatures[activeSignatureIdx]
    val currentParameter = context.currentParameterIndex
    if (activeSignature.label.isEmpty()) {
      context.setUIComponentEnabled(false)
      return
    }

    val paramOffsets = getParameterOffsets(activeSignature)
    val highlightStartOffset: Int
    val highlightEndOffset: Int
    // Parameter i needs slots 2i and 2i+1, so with four offsets indexes 0 and 1 highlight, while 2
    // or a negative index gives -1, -1 and no highlight.
    if (paramOffsets.size < 2 || currentParameter < 0 || 2 * currentParameter + 1 >= paramOffsets.size) {
      highlightStartOffset = -1
      highlightEndOffset = -1
    }
    else {
      highlightStartOffset = paramOffsets[2 * currentParameter]
      highlightEndOffset = paramOffsets[2 * currentParameter + 1]
    }

    context.setupUIComponentPresentation(activeSignature.label, highlightStartOffset, highlightEndOffset, false, false, false, context.defaultParameterColor)
  }

  /**
   * Builds a flat array of start/end pairs. For label f(a, b) with string labels a and b it gives
   * [2, 3, 5, 6]. A string label absent from the signature adds no pair, moving later pairs down
   * one slot, and indexOf takes its first occurrence anywhere in the label; offset labels are
   * copied as given.
   */
  private fun getParameterOffsets(signature: SignatureInformation): IntArray {
    // No parameter list gives an empty array, which updateUI treats as nothing to highlight.
    val parameters = signature.parameters ?: return IntArray(0)
    val offsets: MutableList<Int> = mutableListOf()
    for (parameter in parameters) {
      val label = parameter.label
      if (label.isLeft) {
        val stringLabel = label.left
        val startOffset = signature.label.indexOf(stringLabel)
        if (startOffset >= 0) {
          offsets.add(startOffset)
          offsets.add(startOffset + stringLabel.length)
        }
      }
      else if (label.isRight) {
        val range = label.right
        offsets.add(range.first)
        offsets.add(range.second)
      }
    }
    return offsets.toIntArray()
  }

  private fun findActiveParameter(signatureHelp: SignatureHelp, offset: Int, file: PsiFile): Int {
    // A top-level activeParameter wins over the signature's own; when neither is given the first
    // parameter is current.
    signatureHelp.activeParameter?.let { return it }
    // A missing activeSignature means the first signature, as in updateUI.
    val activeSignatureNumber = signatureHelp.activeSignature ?: 0
    // An index past the list gives 0; updateUI disables the hint for it.
    val activeSignature = signatureHelp.signatures.getOrNull(activeSignatureNumber) ?: return 0
    activeSignature.activeParameter?.let { return it }
    return 0
  }
}
