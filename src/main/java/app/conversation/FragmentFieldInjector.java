/*
 * Static setters that assign SettingsFragment's fields from outside the class, one field per
 * setter: two activity classes, the application, an events helper, the preference store and the
 * contact store. Each one overwrites its field without checks. Setter names differ from field
 * names: setActivityClass fills debugActivity, and setMainActivityClass fills logsActivity.
 */
package app.conversation;

import android.app.Activity;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.sync.EventsHelper;

public final class FragmentFieldInjector {
    public static void setActivityClass(SettingsFragment instance, Class<? extends Activity> value) {
        instance.debugActivity = value;
    }

    public static void setApplication(SettingsFragment instance, VeltedorApplication value) {
        instance.application = value;
    }

    public static void setEventsHelper(SettingsFragment instance, EventsHelper value) {
        instance.eventsHelper = value;
    }

    public static void setMainActivityClass(SettingsFragment instance, Class<? extends Activity> value) {
        instance.logsActivity = value;
    }

    public static void setRepository(SettingsFragment instance, SharedPrefsStorage value) {
        instance.preferenceStore = value;
    }

    public static void setStorage(SettingsFragment instance, ContactStore value) {
        instance.storage = value;
    }
}
