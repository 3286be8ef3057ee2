package com.intellij.ide.z;

/**
 * Element type of the slots that {@link com.intellij.ide.z.T.h.D} shares.
 */
public class p {
}
