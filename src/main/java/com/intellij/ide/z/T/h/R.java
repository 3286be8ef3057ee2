package com.intellij.ide.z.T.h;

/**
 * Receives a call made of a char, a short and an int.
 */
public interface R {
  void X(char ch, short sh, int ts);
}
