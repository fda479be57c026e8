/*
 * Stores the given preferences storage in SignInActivity's accountManager field.
 */
package io.veltedor.android.activity;

import app.prefs.SharedPrefsStorage;

public final class SignInActivityInjector {

    public static void inject(SignInActivity object, SharedPrefsStorage prefs) {
        object.accountManager = prefs;
    }
}
