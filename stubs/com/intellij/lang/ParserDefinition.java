// Stand-in for the host IDE API, in the stand-in's own plain form: turns a file's text into its syntax tree.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.FileElement;

/**
 * The platform's interface has no parseFile; it supplies lexer and parser factories instead.
 */
public interface ParserDefinition {
    /** A finished tree (FileElement.finish()) whose leaves cover the whole text. */
    FileElement parseFile(CharSequence text);
}
