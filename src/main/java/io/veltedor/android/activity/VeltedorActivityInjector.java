/*
 * Stores the given preferences storage in VeltedorActivity's preferences field.
 */
package io.veltedor.android.activity;

import app.prefs.SharedPrefsStorage;

public final class VeltedorActivityInjector {

    public static void inject(VeltedorActivity object, SharedPrefsStorage prefs) {
        object.preferences = prefs;
    }
}
