// Stand-in for the host IDE: Optimize Imports on a file runs every import optimizer that supports it.
package com.intellij.codeInsight.actions;

import com.intellij.formatting.service.FormattingService;
import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.LanguageImportStatements;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class OptimizeImportsProcessor {
    private final PsiFile myFile;

    public OptimizeImportsProcessor(PsiFile file) {
        myFile = file;
    }

    /** The optimizers of the formatting services that can optimize the file's imports, else those of its language. */
    public Set<ImportOptimizer> collectOptimizers() {
        Set<ImportOptimizer> result = new LinkedHashSet<>();
        for (FormattingService service : FormattingService.EP_NAME.getExtensionList()) {
            if (service.getFeatures().contains(FormattingService.Feature.OPTIMIZE_IMPORTS) &&
                service.canFormat(myFile, FormattingService.Feature.OPTIMIZE_IMPORTS)) {
                result.addAll(service.getImportOptimizers(myFile));
            }
        }
        if (result.isEmpty()) result.addAll(LanguageImportStatements.INSTANCE.allForLanguageOrAny(myFile.getLanguage()));
        result.removeIf(optimizer -> !optimizer.supports(myFile));
        return result;
    }

    /** Analyses the file with each optimizer, then applies their changes in a write action. */
    public void run() {
        List<Runnable> changes = new ArrayList<>();
        for (ImportOptimizer optimizer : collectOptimizers()) changes.add(optimizer.processFile(myFile));
        // Applies the changes at once; the platform processor runs the optimizers under progress
        // and applies them inside a command.
        ApplicationManager.getApplication().runWriteAction(() -> changes.forEach(Runnable::run));
    }
}
