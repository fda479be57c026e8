/*
 * Sets the package-private presenter field on a SignInFragment2 from injection code.
 */
package app.conversation;

import app.prefs.SharedPrefsStorage;

public final class SignInInjector {

    public static void setPresenter(SignInFragment2 injectable, SharedPrefsStorage presenter) {
        injectable.presenter = presenter;
    }

}
