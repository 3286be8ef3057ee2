package com.jetbrains.clones.structures

/**
 * A main text fragment and the fragments duplicating it.
 */
data class TextClone(val main: TextFragment, val duplicates: List<TextFragment>)
