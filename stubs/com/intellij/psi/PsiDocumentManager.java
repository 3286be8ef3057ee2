// Stand-in for the host IDE API: links PSI files and documents; PSI follows the document lazily, so commits are immediate.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDocumentManager {
    private final Project myProject;

    public PsiDocumentManager(Project project) {
        myProject = project;
    }

    public static PsiDocumentManager getInstance(Project project) {
        return project.getService(PsiDocumentManager.class);
    }

    public PsiFile getPsiFile(Document document) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
    }

    public Document getDocument(PsiFile file) {
        VirtualFile virtualFile = file.getVirtualFile();
        return virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
    }

    /**
     * Does nothing in this stub. The host's commit reparses changed documents into their PSI
     * before it returns.
     */
    public void commitAllDocuments() {
    }
}
