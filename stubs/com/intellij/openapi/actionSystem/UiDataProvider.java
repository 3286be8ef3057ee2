// Stand-in for the host IDE API: a component that offers data to the actions run on it or inside it.
package com.intellij.openapi.actionSystem;

public interface UiDataProvider {
    void uiDataSnapshot(DataSink sink);
}
