/*
 * Pairs a text range with a parent node id and a node range.
 */
package com.jetbrains.clones.structures

import com.intellij.openapi.util.TextRange

data class CodeFragment private constructor(
    val parentNodeId: Int,
    val nodeRange: IntRange,
    val textRange: TextRange
) {

    companion object {
        /**
         * A fragment built from text alone gets id 0 and node range 0..0.
         */
        fun of(textRange: TextRange): CodeFragment = CodeFragment(0, 0..0, textRange)

        fun of(parentNodeId: Int, nodeRange: IntRange, textRange: TextRange): CodeFragment =
            CodeFragment(parentNodeId, nodeRange, textRange)
    }

}
