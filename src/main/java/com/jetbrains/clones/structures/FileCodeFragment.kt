package com.jetbrains.clones.structures

import com.intellij.openapi.vfs.VirtualFile

/**
 * A code fragment together with the file it was found in.
 */
data class FileCodeFragment(val file: VirtualFile, val codeFragment: CodeFragment)
