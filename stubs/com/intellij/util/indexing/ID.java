// Stand-in for the host IDE API: the typed name of a file-based index.
package com.intellij.util.indexing;

import java.util.concurrent.ConcurrentHashMap;

public class ID<K, V> {
    private static final ConcurrentHashMap<String, ID<?, ?>> ourIds = new ConcurrentHashMap<>();

    private final String myName;

    protected ID(String name) {
        myName = name;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> ID<K, V> create(String name) {
        return (ID<K, V>) ourIds.computeIfAbsent(name, ID::new);
    }

    public String getName() {
        return myName;
    }

    @Override
    public String toString() {
        return myName;
    }
}
