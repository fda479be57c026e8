/*
 * Builds c_2 values that wrap a FeatureEntry made of a name and a string value, which is either
 * fixed or computed by a function.
 */
package app.registry;

import android.content.Context;

import m5.c_2;
import m5.e_2;
import m5.r_2;

public class FeatureRegistry {
    public interface ContextValueFunction<T> {
        String apply(T input);
    }

    public static c_2<?> createEntry(String name, String value) {
        return c_2.l(FeatureEntry.create(name, value), FeatureEntry.class);
    }

    public static c_2<?> createContextEntry(String name, ContextValueFunction<Context> value) {
        return c_2.m(FeatureEntry.class)
                .b(r_2.k(Context.class))
                .f(ctx -> buildEntry(name, value, ctx))
                .d();
    }

    private static FeatureEntry buildEntry(String name, ContextValueFunction value, e_2 ctx) {
        // The function is given what ctx.a(Context.class) returns, and its string result becomes
        // the entry's value.
        return FeatureEntry.create(name, value.apply(ctx.a(Context.class)));
    }
}
