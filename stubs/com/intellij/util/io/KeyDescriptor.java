// Stand-in for the host IDE API: hashes, compares and stores index keys.
package com.intellij.util.io;

/**
 * Unlike the real interface, this declares no hashing or equality methods.
 */
public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
