// Stand-in for the host IDE API: a service whose state the host loads at creation and saves with the settings.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
    T getState();

    void loadState(T state);

    default void noStateLoaded() {
    }
}
