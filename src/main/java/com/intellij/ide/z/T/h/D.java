/*
 * Stores an int fixed at construction and returned by h_4, plus one static p array shared by every
 * instance.
 */
package com.intellij.ide.z.T.h;

import com.intellij.ide.z.p;

public final class D extends t {
  final int z;

  private static p[] d;

  static {
    // Class loading fills the shared slot with a new three-element array; z(p[]) can replace it
    // later.
    if (z() == null) {
      z(new p[3]);
    }
  }

  D(final int z) {
    this.z = z;
  }

  public int h_4() {
     return z;
  }

  public static void z(final p[] d) {
    D.d = d;
  }

  public static p[] z() {
    return d;
  }
}
