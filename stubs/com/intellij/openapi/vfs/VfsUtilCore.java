// Stand-in for the host IDE API: virtual-file path helpers.
package com.intellij.openapi.vfs;

import java.util.Collection;

public class VfsUtilCore {
    /** True when ancestor is a parent folder of file (or file itself unless strict). */
    public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
        for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
            if (f.equals(ancestor)) return true;
        }
        return false;
    }

    public static boolean isEqualOrAncestor(String ancestorUrl, String fileUrl) {
        if (ancestorUrl.equals(fileUrl)) return true;
        String prefix = ancestorUrl.endsWith("/") ? ancestorUrl : ancestorUrl + "/";
        return fileUrl.startsWith(prefix);
    }

    public static boolean isUnder(String url, Collection<String> rootUrls) {
        for (String root : rootUrls) {
            if (isEqualOrAncestor(root, url)) return true;
        }
        return false;
    }

    /** The nearest folder named name that contains file (file itself included), or null. */
    public static VirtualFile findContainingDirectory(VirtualFile file, CharSequence name) {
        for (VirtualFile f = file; f != null; f = f.getParent()) {
            if (f.isDirectory() && f.getName().contentEquals(name)) return f;
        }
        return null;
    }

    /** The '/'-separated path of file below ancestor, or null when it is not below it. */
    public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
        if (!isAncestor(ancestor, file, false)) return null;
        String base = ancestor.getPath();
        return file.getPath().equals(base) ? "" : file.getPath().substring(base.length() + (base.endsWith("/") ? 0 : 1));
    }
}
