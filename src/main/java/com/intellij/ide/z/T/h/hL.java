package com.intellij.ide.z.T.h;

/**
 * A global flag read at each dispatch; a call whose key has no router is never forwarded.
 */
final class hL {
  private static boolean forced;

  private hL() {
  }

  static boolean z() {
    return forced;
  }
}
