// Stand-in for the host IDE API: a computation without checked exceptions.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Computable<T> {
    T compute();
}
