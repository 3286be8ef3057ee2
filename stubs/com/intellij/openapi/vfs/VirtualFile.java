// Stand-in for the host IDE API: a file or folder of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
    public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

    public abstract String getName();

    public abstract VirtualFileSystem getFileSystem();

    /** The path with '/' separators. */
    public abstract String getPath();

    public abstract boolean isWritable();

    public abstract boolean isDirectory();

    public abstract boolean isValid();

    public abstract VirtualFile getParent();

    public abstract VirtualFile[] getChildren();

    public abstract long getTimeStamp();

    public abstract long getLength();

    public abstract byte[] contentsToByteArray() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    /** Replaces the file's content on disk. */
    public abstract void setBinaryContent(byte[] content) throws IOException;

    /** Counts the changes of this file's content. */
    public abstract long getModificationStamp();

    public String getUrl() {
        return getFileSystem().getProtocol() + "://" + getPath();
    }

    public String getCanonicalPath() {
        return getPath();
    }

    public String getPresentableName() {
        return getName();
    }

    public FileType getFileType() {
        return FileTypeManager.getInstance().getFileTypeByFile(this);
    }

    public boolean exists() {
        return isValid();
    }

    public boolean isInLocalFileSystem() {
        return false;
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    public Path toNioPath() {
        throw new UnsupportedOperationException("Not a local file: " + this);
    }

    public VirtualFile findChild(String name) {
        for (VirtualFile child : getChildren()) {
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    /** Resolves a '/'-separated relative path, with ".." for the parent; null when a step is missing. */
    public VirtualFile findFileByRelativePath(String relativePath) {
        VirtualFile file = this;
        for (String part : relativePath.split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            file = part.equals("..") ? file.getParent() : file.findChild(part);
            if (file == null) return null;
        }
        return file;
    }

    @Override
    public String toString() {
        return "file://" + getPath();
    }
}
