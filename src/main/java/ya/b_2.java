/*
 * Checks the enum constant array with k_2.f and wraps it in a c_2.
 */
package ya;

import fb.k_2;

public final class b_2 {
   public static final <E extends Enum<E>> a_2<E> a(E[] entries) {
      k_2.f(entries, "entries");
      return new c_2<>(entries);
   }
}
