// Stand-in for the host IDE API: a file system, named by its URL protocol.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
    public abstract String getProtocol();

    public abstract VirtualFile findFileByPath(String path);
}
