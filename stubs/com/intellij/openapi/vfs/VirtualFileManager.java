// Stand-in for the host IDE API: finds virtual files by URL (the stand-in has the local file system only).
package com.intellij.openapi.vfs;

public final class VirtualFileManager {
    private static final VirtualFileManager ourInstance = new VirtualFileManager();

    public static VirtualFileManager getInstance() {
        return ourInstance;
    }

    /** The file of a "file://" URL, or null when it does not exist or the URL has another protocol. */
    public VirtualFile findFileByUrl(String url) {
        String prefix = LocalFileSystem.PROTOCOL + "://";
        return url.startsWith(prefix) ? LocalFileSystem.getInstance().findFileByPath(url.substring(prefix.length())) : null;
    }
}
