// Stand-in for the host IDE API: serialization options of a map property (honoured loosely by the stand-in serializer).
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface MapAnnotation {
    boolean surroundWithTag() default true;

    boolean surroundKeyWithTag() default true;

    boolean surroundValueWithTag() default true;
}
