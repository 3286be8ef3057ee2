package com.jetbrains.clones.structures

/**
 * A code fragment with the structural hash of its nodes.
 */
data class HashFragment(val hash: Long, val codeFragment: CodeFragment)
