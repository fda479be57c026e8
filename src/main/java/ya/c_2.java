/*
 * A read-only list over a fixed array of enum constants, serializable, built on ta.b_2. Size and
 * get come straight from the array. Lookups use the element's ordinal as its position, with no
 * scan: an element counts as present only if f_2.r, given the array and that ordinal, returns that
 * same constant by identity.
 */
package ya;

import fb.k_2;

import java.io.Serializable;

import ta.f_2;

final class c_2<T extends Enum<T>> extends ta.b_2<T> implements a_2<T>, Serializable {
   /**
    * The constants in list order; the array is kept as passed in, not copied.
    */
   private final T[] f;

   public c_2(T[] entries) {
      super();
      k_2.f(entries, "entries");
      f = entries;
   }

   @Override
   public int a() {
      return f.length;
   }

   public boolean b(T element) {
      k_2.f(element, "element");
      // Compares references, not equals, for the constant f_2.r returns at the element's ordinal.
      return (Enum) f_2.r(f, element.ordinal()) == element;
   }

   @Override
   public T get(int i) {
      ta.b_2.e.a(i, f.length);
      return f[i];
   }

   @Override
   public final boolean contains(Object o) {
      // An argument that is not an enum, null included, gives false without a cast.
      if (!(o instanceof Enum)) {
         return false;
      }
      return b((T) (Enum) o);
   }

   public int d(T element) {
      k_2.f(element, "element");
      int ordinal = element.ordinal();
      // For example, a constant with ordinal 2 gives 2 if f_2.r(f, 2) returns that same constant,
      // and -1 otherwise.
      return (Enum) f_2.r(f, ordinal) != element ? -1 : ordinal;
   }

   public int e(T element) {
      k_2.f(element, "element");
      // lastIndexOf goes through this method to indexOf, so both return the same index.
      return indexOf(element);
   }

   @Override
   public final int indexOf(Object o) {
      if (!(o instanceof Enum)) {
         return -1;
      }
      return d((T) (Enum) o);
   }

   @Override
   public final int lastIndexOf(Object o) {
      if (!(o instanceof Enum)) {
         return -1;
      }
      return e((T) (Enum) o);
   }
}
