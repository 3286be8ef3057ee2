// Stand-in for the host IDE API: maps file names and extensions to file types.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileTypeManager {
    public static FileTypeManager getInstance() {
        return ApplicationManager.getApplication().getService(FileTypeManager.class);
    }

    public abstract void registerFileType(FileType type, String... extensions);

    public abstract FileType getFileTypeByExtension(String extension);

    public abstract FileType getFileTypeByFileName(String fileName);

    public FileType getFileTypeByFile(VirtualFile file) {
        return file.isDirectory() ? UnknownFileType.INSTANCE : getFileTypeByFileName(file.getName());
    }

    public abstract FileType findFileTypeByName(String name);

    public abstract LanguageFileType findFileTypeByLanguage(Language language);

    public abstract FileType[] getRegisteredFileTypes();
}
