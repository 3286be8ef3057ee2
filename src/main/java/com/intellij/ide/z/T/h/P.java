package com.intellij.ide.z.T.h;

/**
 * Marks a type whose calls are forwarded through {@link h3}.
 */
public interface P {
}
