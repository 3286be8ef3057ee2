// Stand-in for the host IDE: the content of a project file for indexing: its document text and PSI.
package com.intellij.util.indexing;

import com.intellij.lang.LighterAST;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class FileContentImpl implements PsiDependentFileContent {
    private final Project myProject;
    private final VirtualFile myFile;
    private final CharSequence myText;

    public FileContentImpl(Project project, VirtualFile file, CharSequence text) {
        myProject = project;
        myFile = file;
        myText = text;
    }

    @Override
    public FileType getFileType() {
        return myFile.getFileType();
    }

    @Override
    public VirtualFile getFile() {
        return myFile;
    }

    @Override
    public String getFileName() {
        return myFile.getName();
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public byte[] getContent() {
        // The bytes come from re-encoding the given text in the file's charset, so content built
        // with empty text gives no bytes; the host's file content gives the file's stored bytes.
        return myText.toString().getBytes(myFile.getCharset());
    }

    @Override
    public CharSequence getContentAsText() {
        return myText;
    }

    @Override
    public PsiFile getPsiFile() {
        return PsiManager.getInstance(myProject).findFile(myFile);
    }

    @Override
    public LighterAST getLighterAST() {
        // Building a tree is long work, so the host checks for cancellation first.
        ProgressManager.checkCanceled();
        PsiFile file = getPsiFile();
        if (file == null) throw new IllegalStateException("No PSI for " + myFile);
        return file.getNode().getLighterAST();
    }
}
