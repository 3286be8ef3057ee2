// Stand-in for the host IDE API: file path helpers.
package com.intellij.openapi.util.io;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The path of file relative to base with '/' separators, or null when file is not under base. */
    public static String getRelativePath(File base, File file) {
        String basePath = toSystemIndependentName(base.getAbsolutePath());
        String filePath = toSystemIndependentName(file.getAbsolutePath());
        if (filePath.equals(basePath)) return ".";
        String prefix = basePath.endsWith("/") ? basePath : basePath + "/";
        return filePath.startsWith(prefix) ? filePath.substring(prefix.length()) : null;
    }

    public static String toSystemIndependentName(String path) {
        return path.replace('\\', '/');
    }
}
