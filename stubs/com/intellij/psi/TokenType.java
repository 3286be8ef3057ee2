// Stand-in for the host IDE API: the language-independent token types.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public interface TokenType {
    IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", Language.ANY);
    IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", Language.ANY);
}
