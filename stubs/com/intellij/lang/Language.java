// Stand-in for the host IDE API: a language known by its id; every instance registers itself.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

import java.util.*;

public abstract class Language {
    private static final Map<String, Language> ourRegisteredIDs = new LinkedHashMap<>();

    public static final Language ANY = new Language("") {
    };

    private final String myID;
    private final Language myBaseLanguage;

    protected Language(String id) {
        this(null, id);
    }

    protected Language(Language baseLanguage, String id) {
        myBaseLanguage = baseLanguage;
        myID = id;
        synchronized (ourRegisteredIDs) {
            if (ourRegisteredIDs.containsKey(id)) throw new IllegalStateException("Language with ID '" + id + "' is already registered");
            ourRegisteredIDs.put(id, this);
        }
    }

    public static Language findLanguageByID(String id) {
        synchronized (ourRegisteredIDs) {
            return id == null ? null : ourRegisteredIDs.get(id);
        }
    }

    public static Collection<Language> getRegisteredLanguages() {
        synchronized (ourRegisteredIDs) {
            return List.copyOf(ourRegisteredIDs.values());
        }
    }

    public String getID() {
        return myID;
    }

    public String getDisplayName() {
        return myID;
    }

    public Language getBaseLanguage() {
        return myBaseLanguage;
    }

    public boolean isKindOf(Language another) {
        for (Language l = this; l != null; l = l.getBaseLanguage()) {
            if (l.equals(another)) return true;
        }
        return false;
    }

    /** The file type registered for this language, or null. */
    public LanguageFileType getAssociatedFileType() {
        return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().findFileTypeByLanguage(this);
    }

    @Override
    public String toString() {
        return "Language: " + myID;
    }
}
