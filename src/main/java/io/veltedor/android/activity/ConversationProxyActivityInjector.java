/*
 * Assigns the given preferences storage to the proxy activity's prefs field.
 */
package io.veltedor.android.activity;

import app.prefs.SharedPrefsStorage;

public final class ConversationProxyActivityInjector {

    public static void inject(ConversationProxyActivity object, SharedPrefsStorage prefs) {
        object.prefs = prefs;
    }
}
