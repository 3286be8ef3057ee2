// Stand-in for the host IDE API: marks the text of an inspection problem.
package com.intellij.codeInspection.util;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface InspectionMessage {
}
