// Stand-in for the host IDE API: told when a file is opened in an editor (a topic of listeners).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditorManagerListener {
    /**
     * An extension point name here; in the IDE this constant is a message bus topic.
     */
    ExtensionPointName<FileEditorManagerListener> FILE_EDITOR_MANAGER = ExtensionPointName.create(FileEditorManagerListener.class.getName());

    default void fileOpened(FileEditorManager source, VirtualFile file) {
    }
}
