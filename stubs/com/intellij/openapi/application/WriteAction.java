// Stand-in for the host IDE API: runs code under the write lock (in place, on the calling thread).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

public final class WriteAction {
    private WriteAction() {
    }

    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        return ((com.intellij.openapi.application.impl.ApplicationImpl) ApplicationManager.getApplication()).computeUnderWriteLock(action);
    }

    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
        compute(() -> {
            action.run();
            return null;
        });
    }
}
