// Stand-in for the host IDE API: marks an action listed after the others.
package com.intellij.codeInsight.intention;

public interface LowPriorityAction {
}
