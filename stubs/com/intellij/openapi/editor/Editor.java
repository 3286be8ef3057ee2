// Stand-in for the host IDE API: a text editor showing a document.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
    Document getDocument();

    Project getProject();

    VirtualFile getVirtualFile();

    CaretModel getCaretModel();

    SelectionModel getSelectionModel();

    MarkupModel getMarkupModel();
}
