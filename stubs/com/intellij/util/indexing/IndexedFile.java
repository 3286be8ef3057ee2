// Stand-in for the host IDE API: a file being indexed, with its type and project.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface IndexedFile {
    FileType getFileType();

    VirtualFile getFile();

    String getFileName();

    Project getProject();
}
