// Stand-in for the host IDE API: the language substitutors registered per language.
package com.intellij.psi;

import com.intellij.lang.LanguageExtension;

public final class LanguageSubstitutors extends LanguageExtension<LanguageSubstitutor> {
    private static final LanguageSubstitutors ourInstance = new LanguageSubstitutors();

    private LanguageSubstitutors() {
        super("com.intellij.lang.substitutor");
    }

    public static LanguageSubstitutors getInstance() {
        return ourInstance;
    }
}
