// Stand-in for the host IDE API: maps one input (a file) to index keys and values.
package com.intellij.util.indexing;

import java.util.Map;

@FunctionalInterface
public interface DataIndexer<Key, Value, Data> {
    Map<Key, Value> map(Data inputData);
}
