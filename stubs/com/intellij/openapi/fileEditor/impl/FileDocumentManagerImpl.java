// Stand-in for the host IDE: one document per text file, read with the file's charset and written back on save.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.WeakHashMap;

public class FileDocumentManagerImpl extends FileDocumentManager {
    private static final Key<Document> DOCUMENT_KEY = Key.create("FileDocumentManagerImpl.document");
    private static final Key<VirtualFile> FILE_KEY = Key.create("FileDocumentManagerImpl.file");
    private static final Key<Long> SAVED_STAMP_KEY = Key.create("FileDocumentManagerImpl.savedStamp");

    private final Map<Document, Boolean> myDocuments = new WeakHashMap<>();

    @Override
    public synchronized Document getDocument(VirtualFile file) {
        Document document = file.getUserData(DOCUMENT_KEY);
        if (document != null) return document;
        if (file.isDirectory() || file.getFileType().isBinary() || !file.isValid()) return null;
        try {
            String text = new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n").replace('\r', '\n');
            document = new DocumentImpl(text);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        document.putUserData(FILE_KEY, file);
        document.putUserData(SAVED_STAMP_KEY, document.getModificationStamp());
        file.putUserData(DOCUMENT_KEY, document);
        myDocuments.put(document, Boolean.TRUE);
        return document;
    }

    @Override
    public Document getCachedDocument(VirtualFile file) {
        return file.getUserData(DOCUMENT_KEY);
    }

    @Override
    public VirtualFile getFile(Document document) {
        return document.getUserData(FILE_KEY);
    }

    @Override
    public synchronized void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !isDocumentUnsaved(document)) return;
        try {
            // The text is written with "\n" line ends here, whereas IntelliJ writes the file's
            // detected line separator back when saving.
            file.setBinaryContent(document.getText().getBytes(file.getCharset()));
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No save events are fired here, unlike IntelliJ, which notifies its document-saving
        // listeners before writing.
        document.putUserData(SAVED_STAMP_KEY, document.getModificationStamp());
    }

    @Override
    public synchronized void saveAllDocuments() {
        for (Document document : myDocuments.keySet().toArray(new Document[0])) saveDocument(document);
    }

    @Override
    public boolean isDocumentUnsaved(Document document) {
        Long saved = document.getUserData(SAVED_STAMP_KEY);
        return saved == null || saved != document.getModificationStamp();
    }

    @Override
    public synchronized void reloadFromDisk(Document document) {
        VirtualFile file = getFile(document);
        if (file == null) return;
        try {
            document.setText(new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n"));
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        document.putUserData(SAVED_STAMP_KEY, document.getModificationStamp());
    }
}
