// Stand-in for the host IDE API: the local disk as a virtual file system; one VirtualFile instance per path.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.local.LocalVirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalFileSystem extends VirtualFileSystem {
    public static final String PROTOCOL = "file";
    private static final LocalFileSystem ourInstance = new LocalFileSystem();

    private final ConcurrentHashMap<Path, LocalVirtualFile> myFiles = new ConcurrentHashMap<>();
    private final AtomicLong myModificationCount = new AtomicLong();

    public static LocalFileSystem getInstance() {
        return ourInstance;
    }

    @Override
    public String getProtocol() {
        return PROTOCOL;
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        return findFileByNioFile(Path.of(path));
    }

    public VirtualFile findFileByNioFile(Path path) {
        Path normalized = path.toAbsolutePath().normalize();
        if (!Files.exists(normalized)) return null;
        return myFiles.computeIfAbsent(normalized, p -> new LocalVirtualFile(this, p));
    }

    /** Tells the stand-in that files changed on disk; caches that follow the disk (e.g. indexes) look again. */
    public void refresh(boolean asynchronous) {
        myModificationCount.incrementAndGet();
    }

    /** Grows on each refresh and on each write through a VirtualFile. */
    public long getModificationCount() {
        return myModificationCount.get();
    }
}
