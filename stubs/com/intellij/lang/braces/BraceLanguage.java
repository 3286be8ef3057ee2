// Stand-in host's own plain language for brace-structured source files (C-like syntax), so that PSI exists for real files.
package com.intellij.lang.braces;

import com.intellij.lang.Language;

public final class BraceLanguage extends Language {
    public static final BraceLanguage INSTANCE = new BraceLanguage();

    private BraceLanguage() {
        super("Braces");
    }
}
