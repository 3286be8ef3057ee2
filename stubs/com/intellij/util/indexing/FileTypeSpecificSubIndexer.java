// Stand-in for the host IDE API: a sub-indexer value bound to the file type it was chosen for.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;

import java.util.Objects;

public final class FileTypeSpecificSubIndexer<T> {
    private final T mySubIndexerType;
    private final FileType myFileType;

    public FileTypeSpecificSubIndexer(T subIndexerType, FileType fileType) {
        mySubIndexerType = subIndexerType;
        myFileType = fileType;
    }

    public T getSubIndexerType() {
        return mySubIndexerType;
    }

    public FileType getFileType() {
        return myFileType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileTypeSpecificSubIndexer)) return false;
        FileTypeSpecificSubIndexer<?> other = (FileTypeSpecificSubIndexer<?>) o;
        return mySubIndexerType.equals(other.mySubIndexerType) && myFileType.equals(other.myFileType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mySubIndexerType, myFileType);
    }
}
