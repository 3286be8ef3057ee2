// Stand-in for the host IDE API: an indexer failure, naming the class to blame.
package com.intellij.util.indexing.impl;

public class MapReduceIndexMappingException extends RuntimeException {
    private final Class<?> myClassToBlame;

    public MapReduceIndexMappingException(Throwable cause, Class<?> classToBlame) {
        super(cause);
        myClassToBlame = classToBlame;
    }
}
