/*
 * Static setters that write VeltedorApplication's package-private component and androidInjector
 * fields from outside the class. component must be set before the application's onCreate runs,
 * since onCreate reads it.
 */
package io.veltedor.android;

import dagger.android.DispatchingAndroidInjector;

import app.prefs.SharedPrefsStorage;

// set accessors for Dagger injector fields
public final class VeltedorApplicationAccessor {

    public static void setAppComponent(VeltedorApplication target, SharedPrefsStorage component) {
        target.component = component;
    }

    public static void setAndroidInjector(VeltedorApplication target, DispatchingAndroidInjector<Object> androidInjector) {
        target.androidInjector = androidInjector;
    }

}
