// Stand-in for the host IDE API: where a component puts the data it offers to actions.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;

public interface DataSink {
    <T> void set(DataKey<T> key, T data);

    /** The value is computed only when an action asks for it. */
    <T> void lazy(DataKey<T> key, Supplier<? extends T> data);
}
