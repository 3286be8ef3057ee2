// Stand-in for the host IDE API: adds lookup elements when completion runs in a file (completion.contributor, per language).
package com.intellij.codeInsight.completion;

public abstract class CompletionContributor {
    /**
     * Abstract here; the platform default runs the providers registered with extend.
     */
    public abstract void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result);
}
