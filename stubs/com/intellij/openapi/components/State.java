// Stand-in for the host IDE API: names a persistent component and the files it is stored in.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface State {
    String name();

    Storage[] storages() default {};

    SettingsCategory category() default SettingsCategory.OTHER;
}
