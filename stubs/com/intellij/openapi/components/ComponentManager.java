// Stand-in for the host IDE API: a holder of services (the application or a project).
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

public interface ComponentManager extends UserDataHolder, Disposable {
    <T> T getService(Class<T> serviceClass);

    boolean isDisposed();
}
