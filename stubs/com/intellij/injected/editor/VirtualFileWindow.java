// Stand-in for the host IDE API: a file of a language fragment injected into another file (its delegate).
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFileWindow {
    VirtualFile getDelegate();
}
