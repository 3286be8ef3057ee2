// Stand-in for the host IDE API: the registry of tunable keys, with plain defaults for the keys the code reads.
package com.intellij.openapi.util.registry;

import java.util.HashMap;
import java.util.Map;

public final class Registry {
    private static final Map<String, String> ourDefaults = new HashMap<>();
    private static final Map<String, RegistryValue> ourValues = new HashMap<>();

    static {
        ourDefaults.put("duplicates.index.file.maxSize", "1000000");
        ourDefaults.put("duplicates.index.file.test.enable", "false");
    }

    private Registry() {
    }

    /**
     * Values live only in memory and start from the two defaults above. They are not read from the
     * host's registry files.
     */
    public static synchronized RegistryValue get(String key) {
        return ourValues.computeIfAbsent(key, k -> new RegistryValue(k, ourDefaults.get(k)));
    }

    public static boolean is(String key) {
        return get(key).asBoolean();
    }

    public static boolean is(String key, boolean defaultValue) {
        RegistryValue value = get(key);
        return value.asString() == null ? defaultValue : value.asBoolean();
    }

    public static int intValue(String key) {
        return get(key).asInteger();
    }
}
