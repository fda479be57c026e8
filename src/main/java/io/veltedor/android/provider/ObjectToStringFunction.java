/*
 * Function object that turns any non-null value into its toString() text; joinWithAnd uses it when
 * the items are already display strings.
 */
package io.veltedor.android.provider;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class ObjectToStringFunction
                extends Lambda<String> implements Function1<Object, String> {
        /**
         * One shared instance, since the object holds no state.
         */
        public static final ObjectToStringFunction INSTANCE = new ObjectToStringFunction();

        @Override
        public final String invoke(Object p0) {
            Intrinsics.checkNotNullParameter(p0, "p0");
            return p0.toString();
        }

        ObjectToStringFunction() {
            super(1);
        }
    }
