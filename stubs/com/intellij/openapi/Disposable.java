// Stand-in for the host IDE API: an object that frees its resources when disposed (see Disposer).
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
