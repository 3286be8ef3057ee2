// Stand-in for the host IDE API: a language known by its id; every instance registers itself.
package com.intellij.lang;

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

    public String getID() {
        return myID;
    }

    public String getDisplayName() {
        return myID;
    }

    public Language getBaseLanguage() {
        return myBaseLanguage;
    }

    @Override
    public String toString() {
        return "Language: " + myID;
    }
}
