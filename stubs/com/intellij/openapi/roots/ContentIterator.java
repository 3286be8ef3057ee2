// Stand-in for the host IDE API: visits project files; returning false stops the walk.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

@FunctionalInterface
public interface ContentIterator {
    boolean processFile(VirtualFile fileOrDir);
}
