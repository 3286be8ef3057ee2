// Stand-in for the host IDE API: a settings file name, relative to the options folder (application) or the project's .idea folder.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
    String value() default "";
}
