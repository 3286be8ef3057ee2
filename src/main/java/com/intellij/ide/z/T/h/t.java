package com.intellij.ide.z.T.h;

/**
 * Common base of the value holders of this package.
 */
public class t {
}
