// Stand-in for the host IDE API: small object helpers.
package com.intellij.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** The object cast to the class, or null when it is not an instance. */
    public static <T> T tryCast(Object obj, Class<T> clazz) {
        return clazz.isInstance(obj) ? clazz.cast(obj) : null;
    }
}
