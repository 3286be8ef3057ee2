// Stand-in for the host IDE API: marks a light service, created on first request without a descriptor entry.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    Level[] value() default Level.APP;

    enum Level { APP, PROJECT }
}
