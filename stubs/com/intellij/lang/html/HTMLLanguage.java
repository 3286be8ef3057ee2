// Stand-in for the host IDE API: the HTML language.
package com.intellij.lang.html;

import com.intellij.lang.Language;

public final class HTMLLanguage extends Language {
    public static final HTMLLanguage INSTANCE = new HTMLLanguage();

    private HTMLLanguage() {
        // No XML base language here, unlike the platform's HTMLLanguage.
        super("HTML");
    }
}
