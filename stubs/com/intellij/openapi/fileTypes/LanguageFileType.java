// Stand-in for the host IDE API: a text file type in a given language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

import javax.swing.Icon;

public abstract class LanguageFileType implements FileType {
    private final Language myLanguage;

    protected LanguageFileType(Language language) {
        myLanguage = language;
    }

    public final Language getLanguage() {
        return myLanguage;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public final boolean isBinary() {
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }
}
