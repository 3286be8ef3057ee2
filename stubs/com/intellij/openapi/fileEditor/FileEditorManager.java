// Stand-in for the host IDE API: the files open in editors of a project (no windows: opening loads the document and tells the listeners).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashSet;
import java.util.Set;

public class FileEditorManager {
    private final Project myProject;
    private final Set<VirtualFile> myOpenFiles = new LinkedHashSet<>();

    public FileEditorManager(Project project) {
        myProject = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return project.getService(FileEditorManager.class);
    }

    public Project getProject() {
        return myProject;
    }

    public void openFile(VirtualFile file, boolean focusEditor) {
        synchronized (this) {
            if (!myOpenFiles.add(file)) return;
        }
        FileDocumentManager.getInstance().getDocument(file);
        for (FileEditorManagerListener listener : FileEditorManagerListener.FILE_EDITOR_MANAGER.getExtensionList()) {
            listener.fileOpened(this, file);
        }
    }

    public synchronized VirtualFile[] getOpenFiles() {
        return myOpenFiles.toArray(VirtualFile.EMPTY_ARRAY);
    }
}
