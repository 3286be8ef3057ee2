/*
 * Unit tests for qk, qz, h3, C and D: h3 subclasses are created with keys packed from a char, a
 * short and an int, and calls made through a do-nothing C are checked to reach them.
 */
package com.intellij.ide.z;

import static org.junit.jupiter.api.Assertions.*;

import app.reflect.DispatchError;
import com.intellij.ide.z.I.qk;
import com.intellij.ide.z.I.qz;
import com.intellij.ide.z.T.h.C;
import com.intellij.ide.z.T.h.D;
import com.intellij.ide.z.T.h.h3;
import org.junit.jupiter.api.Test;

class ZTest {
  private static final C CALLER = time -> { };

  @Test
  void keyChainNeedsPositiveFirstKey() {
    assertThrows(IllegalArgumentException.class, () -> qk.a(0L, 5L, null));
    qz chain = qk.a(3L, 5L, new Object());
    assertNotNull(chain);
    // a link never chains to itself, and orders the same as itself
    chain.a(chain);
    assertTrue(chain.b(chain));
    chain.a(1L);
  }

  @Test
  void routerGetsUnpackedValues() {
    int[] seen = new int[3];
    // Packs 'A' into bits 48-63, the short -2 as 0xFFFE into bits 32-47 and 7 into bits 0-31,
    // giving 0x0041FFFE00000007 before the XOR with the fixed constant. Each shift pair clears
    // sign-extended bits.
    long key = (((long) 'A' << 48) | ((long) (short) -2 << 48 >>> 16) | ((long) 7 << 32 >>> 32)) ^ 0x5CCA1C470C69L;
    new h3(key) {
      @Override
      public void X(char ch, short sh, int ts) {
        seen[0] = ch;
        seen[1] = sh;
        seen[2] = ts;
      }
    };
    CALLER.X('A', (short) -2, 7);
    assertArrayEquals(new int[]{'A', -2, 7}, seen);
    // no router for the key: nothing is forwarded
    CALLER.X('B', (short) 1, 1);
  }

  @Test
  void dispatchErrorReachesCaller() {
    long key = (((long) 'E' << 48) | ((long) (short) 1 << 48 >>> 16) | 1L) ^ 0x5CCA1C470C69L;
    new h3(key) {
      @Override
      public void X(char ch, short sh, int ts) {
        throw new DispatchError("gone");
      }
    };
    assertThrows(DispatchError.class, () -> CALLER.X('E', (short) 1, 1));
  }

  @Test
  void sharedSlots() {
    p[] slots = {new p()};
    D.z(slots);
    // The getter must return the very array that was passed in.
    assertSame(slots, D.z());
  }
}
