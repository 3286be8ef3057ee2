package com.intellij.ide.z.I;

/**
 * The head of the key registry: it installs the shift table of {@link qk} and closes the registry.
 */
public class qn {
   private static final qn head = new qn();

   static {
      // Runs once, when the class is first initialized, with the single instance.
      qk.b(head);
   }

   private qn() {
   }

   static void a(boolean condition) {
      if (!condition) {
         throw new IllegalArgumentException("Key must be positive");
      }
   }

   /**
    * Returns first after calling first.a(second), so calls can be nested.
    */
   static qz a(qz first, qz second) {
      first.a(second);
      return first;
   }

   void c() {
      qk.a(this);
   }

   void d() {
   }
}
