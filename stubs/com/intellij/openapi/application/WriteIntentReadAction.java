// Stand-in for the host IDE API: runs code with read access and the right to upgrade to a write action (in place).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class WriteIntentReadAction {
    private WriteIntentReadAction() {
    }

    public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
        return ReadAction.compute(action);
    }

    public static void run(Runnable action) {
        ReadAction.compute(() -> {
            action.run();
            return null;
        });
    }
}
