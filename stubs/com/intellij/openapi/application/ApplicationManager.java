// Stand-in for the host IDE API: the access point to the application; the stand-in host starts on first use.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;

public final class ApplicationManager {
    private static volatile Application ourApplication;

    private ApplicationManager() {
    }

    public static Application getApplication() {
        Application application = ourApplication;
        // Creates one when absent. The host returns null until one exists.
        if (application == null) {
            synchronized (ApplicationManager.class) {
                if (ourApplication == null) {
                    ApplicationImpl created = new ApplicationImpl();
                    ourApplication = created;
                    created.load();
                }
                application = ourApplication;
            }
        }
        return application;
    }

    /** Disposes the current application; the next getApplication() starts a fresh one. */
    public static synchronized void disposeApplication() {
        if (ourApplication != null) {
            Application application = ourApplication;
            ourApplication = null;
            com.intellij.openapi.util.Disposer.dispose(application);
        }
    }
}
