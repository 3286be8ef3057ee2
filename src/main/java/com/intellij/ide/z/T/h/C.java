package com.intellij.ide.z.T.h;

import app.reflect.DispatchError;

public interface C extends R, P {
  void q(final long time);

  /**
   * Packs the three arguments into one long, looks up the target with a key derived from it
   * and forwards the unpacked values to that target.
   */
  @Override
  default void X(char ch1,
                 short sh,
                 int ts) {

    // Layout is char in bits 48-63, short in bits 32-47, int in bits 0-31. The shifts drop sign
    // extension, so ch1=1, sh=-1, ts=2 gives 0x0001FFFF00000002.
    long _Heartbeat = ((long) ch1 << 48) | ((long) sh << 48 >>> 16) | ((long) ts << 32 >>> 32);
    long _collapsedKey = _Heartbeat ^ 0x5CCA1C470C69L;
    long heart = _Heartbeat ^ 0L;
    int ch = (int) (heart >>> 48);
    // Shifting left 16 and then unsigned right 48 isolates bits 32-47, undoing the short's
    // placement.
    int sh2 = (int) (heart << 16 >>> 48);
    int to = (int) (heart << 32 >>> 32);
    try {
      h3 router = h3.h(this, _collapsedKey);
      if (router != null) {
        router.X((char) ch, (short) sh2, to);
      }
    }
    catch (DispatchError e) {
      throw unwrap(e);
    }
  }

  private static DispatchError unwrap(final DispatchError p) {
    return p;
  }
}
