// Stand-in for the host IDE API: how a problem is shown in the editor.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
    /**
     * Fewer constants than the platform enum, which also has LIKE_UNUSED_SYMBOL.
     */
    GENERIC_ERROR_OR_WARNING, WEAK_WARNING, WARNING, ERROR, INFORMATION
}
