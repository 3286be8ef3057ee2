// Stand-in for the host IDE API: a service that formats files or optimizes their imports (formattingService).
package com.intellij.formatting.service;

import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Set;

public interface FormattingService {
    ExtensionPointName<FormattingService> EP_NAME = ExtensionPointName.create("com.intellij.formattingService");

    enum Feature { FORMAT_FRAGMENTS, OPTIMIZE_IMPORTS }

    Set<Feature> getFeatures();

    boolean canFormat(PsiFile file, Feature feature);

    Set<ImportOptimizer> getImportOptimizers(PsiFile file);
}
