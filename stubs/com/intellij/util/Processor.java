// Stand-in for the host IDE API: handles a value; returning false stops the caller.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
    boolean process(T t);
}
