// Stand-in for the host IDE API: cancellation checks; a thread is cancelled through cancel() until it checks.
package com.intellij.openapi.progress;

public final class ProgressManager {
    private static final ThreadLocal<Boolean> ourCanceled = ThreadLocal.withInitial(() -> false);

    private ProgressManager() {
    }

    /** Throws ProcessCanceledException once when the current thread was cancelled. */
    public static void checkCanceled() {
        if (ourCanceled.get()) {
            ourCanceled.set(false);
            throw new ProcessCanceledException();
        }
    }

    /** Cancels the work running on the current thread at its next check. */
    public static void cancel() {
        ourCanceled.set(true);
    }
}
