// Stand-in for the host IDE API: the type of an AST node or token, in a language.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
    private final String myDebugName;
    private final Language myLanguage;

    public IElementType(String debugName, Language language) {
        myDebugName = debugName;
        myLanguage = language == null ? Language.ANY : language;
    }

    public String getDebugName() {
        return myDebugName;
    }

    public Language getLanguage() {
        return myLanguage;
    }

    @Override
    public String toString() {
        return myDebugName;
    }
}
