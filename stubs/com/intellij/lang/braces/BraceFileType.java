// Stand-in host's own file type for brace-structured source files (see BraceLanguage).
package com.intellij.lang.braces;

import com.intellij.openapi.fileTypes.LanguageFileType;

public final class BraceFileType extends LanguageFileType {
    public static final BraceFileType INSTANCE = new BraceFileType();
    /** The extensions the stand-in host opens as brace-structured sources. */
    public static final String[] EXTENSIONS = {"java", "kt", "kts", "groovy", "scala", "c", "h", "cc", "cpp", "hpp", "cs",
        "js", "jsx", "ts", "tsx", "go", "rs", "swift", "php", "dart"};

    private BraceFileType() {
        super(BraceLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Braces";
    }

    @Override
    public String getDescription() {
        return "Brace-structured source";
    }

    @Override
    public String getDefaultExtension() {
        return "java";
    }
}
