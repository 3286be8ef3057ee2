// Stand-in for the host IDE API: the running host application (services, extension area, threading).
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.Future;

public interface Application extends ComponentManager {
    void invokeLater(Runnable runnable);

    void invokeLater(Runnable runnable, ModalityState state);

    void invokeAndWait(Runnable runnable);

    void invokeAndWait(Runnable runnable, ModalityState state);

    Future<?> executeOnPooledThread(Runnable runnable);

    boolean isDispatchThread();

    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();

    void runReadAction(Runnable action);

    <T> T runReadAction(Computable<T> computation);

    void runWriteAction(Runnable action);

    void assertReadAccessAllowed();

    void assertWriteAccessAllowed();

    void saveSettings();
}
