// Stand-in for the host IDE API: runs code under the read lock (in place, on the calling thread).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

public final class ReadAction {
    private ReadAction() {
    }

    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        return ((com.intellij.openapi.application.impl.ApplicationImpl) ApplicationManager.getApplication()).computeUnderReadLock(action);
    }

    public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
        compute(() -> {
            action.run();
            return null;
        });
    }
}
