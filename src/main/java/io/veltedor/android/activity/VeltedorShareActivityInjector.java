/*
 * Stores the given preferences storage in VeltedorShareActivity's preferences field.
 */
package io.veltedor.android.activity;

import app.prefs.SharedPrefsStorage;

public final class VeltedorShareActivityInjector {

    public static void inject(VeltedorShareActivity object, SharedPrefsStorage prefs) {
        object.preferences = prefs;
    }
}
