// Stand-in for the host IDE API: the documents of text files, loaded on first request and saved back to disk.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileDocumentManager {
    public static FileDocumentManager getInstance() {
        return ApplicationManager.getApplication().getService(FileDocumentManager.class);
    }

    /** The file's document, loading it when needed; null for folders and binary files. */
    public abstract Document getDocument(VirtualFile file);

    /** The file's document if it is loaded, else null. */
    public abstract Document getCachedDocument(VirtualFile file);

    public abstract VirtualFile getFile(Document document);

    public abstract void saveDocument(Document document);

    public abstract void saveAllDocuments();

    public abstract boolean isDocumentUnsaved(Document document);

    /** Drops the document's changes and reads the file again. */
    public abstract void reloadFromDisk(Document document);
}
