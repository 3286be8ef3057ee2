// Stand-in for the host IDE API: an indexer that picks a sub-indexer per file and maps the file with it.
package com.intellij.util.indexing;

import com.intellij.util.io.KeyDescriptor;

import java.util.Map;

public interface CompositeDataIndexer<K, V, SubIndexerType, SubIndexerVersion> extends DataIndexer<K, V, FileContent> {
    /** The sub-indexer for the file, or null when the file is not indexed. */
    SubIndexerType calculateSubIndexer(IndexedFile file);

    /** Files indexed with another version of their sub-indexer are indexed again. */
    SubIndexerVersion getSubIndexerVersion(SubIndexerType subIndexerType);

    KeyDescriptor<SubIndexerVersion> getSubIndexerVersionDescriptor();

    Map<K, V> map(FileContent inputData, SubIndexerType indexerType);

    @Override
    default Map<K, V> map(FileContent inputData) {
        SubIndexerType subIndexer = calculateSubIndexer(inputData);
        return subIndexer == null ? Map.of() : map(inputData, subIndexer);
    }
}
