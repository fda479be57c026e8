/*
 * Package-level assignments of PinboardFragment's injected Gson, SharedPrefsStorage and
 * ClipboardHolder fields, which stay package-private for this.
 */
package app.conversation;

import com.google.gson.Gson;
import app.clipboard.ClipboardHolder;
import app.prefs.SharedPrefsStorage;

public final class PinboardFragmentSetters {
    /**
     * Plain field writes with no null checks; the last value set wins.
     */
    public static void setCallbacks(PinboardFragment _target, ClipboardHolder _value) {
        _target.callbacks = _value;
    }

    public static void setStore(PinboardFragment _target, Gson _value) {
        _target.store = _value;
    }

    public static void setPresenter(PinboardFragment _target,     SharedPrefsStorage _value) {
        _target.presenter = _value;
    }
}
