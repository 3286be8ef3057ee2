// Stand-in for the host IDE API: the project's open editors (headless: one editor per file, the last opened is selected).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileEditorManager {
    private final Project myProject;
    private final Map<VirtualFile, Editor> myEditors = new LinkedHashMap<>();
    private VirtualFile mySelected;

    public FileEditorManager(Project project) {
        myProject = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return project.getService(FileEditorManager.class);
    }

    /** Opens (or reuses) the file's editor, selects it and moves its caret to the descriptor's offset. */
    public synchronized Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        VirtualFile file = descriptor.getFile();
        Editor editor = myEditors.get(file);
        if (editor == null) {
            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) return null;
            editor = new EditorImpl(document, myProject, file);
            myEditors.put(file, editor);
            // Listeners come from an extension point here, whereas in IntelliJ FILE_EDITOR_MANAGER
            // is a message-bus topic that listeners subscribe to.
            for (FileEditorManagerListener listener : FileEditorManagerListener.FILE_EDITOR_MANAGER.getExtensionList()) {
                listener.fileOpened(this, file);
            }
        }
        if (descriptor.getOffset() >= 0) editor.getCaretModel().moveToOffset(descriptor.getOffset());
        mySelected = file;
        return editor;
    }

    public void openFile(VirtualFile file, boolean focusEditor) {
        openTextEditor(new OpenFileDescriptor(myProject, file), focusEditor);
    }

    public Project getProject() {
        return myProject;
    }

    public synchronized Editor getSelectedTextEditor() {
        return mySelected == null ? null : myEditors.get(mySelected);
    }
}
