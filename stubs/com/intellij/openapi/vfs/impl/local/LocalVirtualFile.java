// Stand-in for the host IDE: a VirtualFile on the local disk, read through java.nio.
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class LocalVirtualFile extends VirtualFile {
    private final LocalFileSystem myFileSystem;
    private final Path myPath;
    private long myModificationStamp;

    public LocalVirtualFile(LocalFileSystem fileSystem, Path path) {
        myFileSystem = fileSystem;
        myPath = path;
    }

    @Override
    public String getName() {
        Path name = myPath.getFileName();
        return name == null ? myPath.toString() : name.toString();
    }

    @Override
    public VirtualFileSystem getFileSystem() {
        return myFileSystem;
    }

    @Override
    public String getPath() {
        return myPath.toString().replace('\\', '/');
    }

    @Override
    public String getCanonicalPath() {
        try {
            return myPath.toRealPath().toString().replace('\\', '/');
        }
        catch (IOException e) {
            return getPath();
        }
    }

    @Override
    public boolean isWritable() {
        return Files.isWritable(myPath);
    }

    @Override
    public boolean isDirectory() {
        return Files.isDirectory(myPath);
    }

    @Override
    public boolean isValid() {
        return Files.exists(myPath);
    }

    @Override
    public boolean isInLocalFileSystem() {
        return true;
    }

    @Override
    public Path toNioPath() {
        return myPath;
    }

    @Override
    public VirtualFile getParent() {
        Path parent = myPath.getParent();
        return parent == null ? null : myFileSystem.findFileByNioFile(parent);
    }

    /** Children sorted by name. */
    @Override
    public VirtualFile[] getChildren() {
        if (!isDirectory()) return EMPTY_ARRAY;
        List<VirtualFile> result = new ArrayList<>();
        try (Stream<Path> children = Files.list(myPath)) {
            children.sorted().forEach(p -> {
                VirtualFile child = myFileSystem.findFileByNioFile(p);
                if (child != null) result.add(child);
            });
        }
        catch (IOException e) {
            return EMPTY_ARRAY;
        }
        return result.toArray(EMPTY_ARRAY);
    }

    @Override
    public long getTimeStamp() {
        try {
            return Files.getLastModifiedTime(myPath).toMillis();
        }
        catch (IOException e) {
            return 0;
        }
    }

    @Override
    public long getLength() {
        try {
            return Files.isDirectory(myPath) ? 0 : Files.size(myPath);
        }
        catch (IOException e) {
            return 0;
        }
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(myPath);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(myPath);
    }

    @Override
    public synchronized void setBinaryContent(byte[] content) throws IOException {
        Files.write(myPath, content);
        // The stamp counts only writes made through this object and starts at zero. Changes made
        // on disk by other means leave it as it is, whereas in the host a refresh that finds a
        // change also moves it.
        myModificationStamp++;
        myFileSystem.refresh(false);
    }

    @Override
    public synchronized long getModificationStamp() {
        return myModificationStamp;
    }
}
