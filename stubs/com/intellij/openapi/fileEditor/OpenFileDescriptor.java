// Stand-in for the host IDE API: a place in a file to open an editor at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final Project myProject;
    private final VirtualFile myFile;
    private final int myOffset;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        myProject = project;
        myFile = file;
        myOffset = offset;
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, -1);
    }

    public Project getProject() {
        return myProject;
    }

    public VirtualFile getFile() {
        return myFile;
    }

    public int getOffset() {
        return myOffset;
    }

    @Override
    public void navigate(boolean requestFocus) {
        // Only a text editor is tried here, so a binary file opens nothing.
        FileEditorManager.getInstance(myProject).openTextEditor(this, requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return myFile.isValid();
    }
}
