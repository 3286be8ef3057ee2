package com.intellij.ide.z.T.h;

/**
 * Tells whether calls are forwarded even when no router is registered for their key.
 */
final class hL {
  private static boolean forced;

  private hL() {
  }

  static boolean z() {
    return forced;
  }
}
