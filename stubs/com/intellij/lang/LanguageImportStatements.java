// Stand-in for the host IDE API: the import optimizers registered per language (lang.importOptimizer).
package com.intellij.lang;

public final class LanguageImportStatements extends LanguageExtension<ImportOptimizer> {
    public static final LanguageImportStatements INSTANCE = new LanguageImportStatements();

    private LanguageImportStatements() {
        super("com.intellij.lang.importOptimizer");
    }
}
