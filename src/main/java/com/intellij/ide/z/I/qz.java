package com.intellij.ide.z.I;

/**
 * A link of a key chain.
 */
public interface qz {
   long a(long next);

   void a(qz chainable);

   boolean b(qz chainable);
}
