// Stand-in for the host IDE API: looks up per-language extensions, falling back to the base language.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.ArrayList;
import java.util.List;

public class LanguageExtension<T> {
    private final ExtensionPointName<LanguageExtensionPoint<T>> myPoint;

    public LanguageExtension(String epName) {
        myPoint = new ExtensionPointName<>(epName);
    }

    public String getName() {
        return myPoint.getName();
    }

    /** The first extension for the language or, failing that, for its base languages. */
    public T forLanguage(Language language) {
        List<T> all = allForLanguage(language);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Extensions for the language, then for each of its base languages. */
    public List<T> allForLanguage(Language language) {
        List<T> result = new ArrayList<>();
        for (Language l = language; l != null; l = l.getBaseLanguage()) {
            for (LanguageExtensionPoint<T> point : myPoint.getExtensionList()) {
                if (l.getID().equals(point.language)) result.add(point.getInstance());
            }
        }
        return result;
    }

    /** Extensions for the language, its base languages and the "any" language. */
    public List<T> allForLanguageOrAny(Language language) {
        List<T> result = allForLanguage(language);
        if (language != Language.ANY) result.addAll(allForLanguage(Language.ANY));
        return result;
    }
}
