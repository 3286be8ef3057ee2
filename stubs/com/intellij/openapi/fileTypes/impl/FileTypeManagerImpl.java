// Stand-in for the host IDE: the registry of file types by extension; unknown extensions give UnknownFileType.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.*;

import java.util.*;

public class FileTypeManagerImpl extends FileTypeManager {
    private final Map<String, FileType> myByExtension = new HashMap<>();
    private final Map<String, FileType> myByName = new LinkedHashMap<>();

    public FileTypeManagerImpl() {
        registerFileType(PlainTextFileType.INSTANCE, "txt");
    }

    @Override
    public synchronized void registerFileType(FileType type, String... extensions) {
        myByName.put(type.getName(), type);
        for (String extension : extensions) myByExtension.put(extension.toLowerCase(Locale.ROOT), type);
    }

    @Override
    public synchronized FileType getFileTypeByExtension(String extension) {
        return myByExtension.getOrDefault(extension.toLowerCase(Locale.ROOT), UnknownFileType.INSTANCE);
    }

    @Override
    public FileType getFileTypeByFileName(String fileName) {
        // Only the text after the last dot is matched here, whereas IntelliJ can also assign a
        // type by exact file name or wildcard pattern.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? UnknownFileType.INSTANCE : getFileTypeByExtension(fileName.substring(dot + 1));
    }

    @Override
    public synchronized FileType findFileTypeByName(String name) {
        return myByName.get(name);
    }

    @Override
    public synchronized LanguageFileType findFileTypeByLanguage(Language language) {
        for (FileType type : myByName.values()) {
            if (type instanceof LanguageFileType && ((LanguageFileType) type).getLanguage() == language) return (LanguageFileType) type;
        }
        return null;
    }

    @Override
    public synchronized FileType[] getRegisteredFileTypes() {
        return myByName.values().toArray(FileType.EMPTY_ARRAY);
    }
}
