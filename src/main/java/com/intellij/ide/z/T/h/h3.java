package com.intellij.ide.z.T.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A router: it registers itself under a key when created and receives the calls made for that key.
 */
public abstract class h3 {
  private static final Map<Long, h3> routers = new ConcurrentHashMap<>();

  /**
   * A later router with the same key replaces the earlier one.
   */
  protected h3(final long key) {
    routers.put(key, this);
  }

  /**
   * Null when no router was created for key.
   */
  static h3 h(final C source, final long key) {
    return routers.get(key);
  }

  public abstract void X(char ch, short sh, int ts);
}
