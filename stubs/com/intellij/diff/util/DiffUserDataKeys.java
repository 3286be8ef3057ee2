// Stand-in for the host IDE API: hints a diff panel reads.
package com.intellij.diff.util;

import com.intellij.openapi.util.Key;

public interface DiffUserDataKeys {
    Key<Boolean> FORCE_READ_ONLY = Key.create("Diff.ForceReadOnly");
}
