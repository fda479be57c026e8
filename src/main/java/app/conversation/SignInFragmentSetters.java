/*
 * Assigns SignInFragment's injected SharedPrefsStorage through its package-private presenter
 * field.
 */
package app.conversation;

import app.prefs.SharedPrefsStorage;

public final class SignInFragmentSetters {
    public static void setPresenter(SignInFragment _target,     SharedPrefsStorage _value) {
        _target.presenter = _value;
    }
}
