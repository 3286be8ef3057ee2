package com.jetbrains.clones.structures

/**
 * Contains a main code fragment and its clones
 */
data class CodeFragmentClone(
    val main: FileCodeFragment,
    val duplicates: List<FileCodeFragment>,
) {
    /**
     * The conversion keeps each fragment's file and text range and drops the node data. Duplicate
     * order is preserved; a range found both as a node and as a one-node window is listed once.
     */
    fun asTextClone(): TextClone {
        val main = toTextFragment(main)
        val duplicates = duplicates.map(::toTextFragment).distinct()

        return TextClone(main, duplicates)
    }

    private fun toTextFragment(fragment: FileCodeFragment): TextFragment {
        return TextFragment(fragment.file, fragment.codeFragment.textRange)
    }
}
