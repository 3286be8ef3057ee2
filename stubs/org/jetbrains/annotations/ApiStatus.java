// Stand-in for the annotations library: API status markers.
package org.jetbrains.annotations;

import java.lang.annotation.*;

public final class ApiStatus {
    private ApiStatus() {
    }

    /**
     * These markers declare no Target, so they fit any element, unlike the library's.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Internal {
    }

    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface Experimental {
    }

    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface ScheduledForRemoval {
        String inVersion() default "";
    }

    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface OverrideOnly {
    }
}
