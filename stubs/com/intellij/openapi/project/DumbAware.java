// Stand-in for the host IDE API: marks code that may run while indexes are being built.
package com.intellij.openapi.project;

public interface DumbAware {
}
