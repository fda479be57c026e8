/*
 * Declares name lookup by id and type flags, plus a static helper for calls that omit arguments.
 */
package io.veltedor.android.storage;

public interface UiNameResolver {
    String resolveUiName(String id, int typeFlags);

    final class DefaultImpls {
        public static String resolveUiName(UiNameResolver resolver, String id, int typeFlags, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolveUiName");
            }
            // i is a bitmask of omitted arguments; with i = 2, typeFlags becomes 0 before
            // delegating.
            if ((i & 2) != 0) {
                typeFlags = 0;
            }
            return resolver.resolveUiName(id, typeFlags);
        }
    }
}
