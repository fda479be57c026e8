/*
 * Builds the settings screen from the settings XML resource and adjusts its debug category.
 * Outside debug builds the whole category is removed. In debug builds the server entry is removed
 * once signed in; otherwise it shows its stored value as summary and updates that summary on
 * change. A send-logs entry posts the logs when tapped.
 */
package io.veltedor.android.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

public class SettingsFragment extends PreferenceFragment {

    public static final String KEY_TICKER = "setting_ticker";
    public static final String KEY_LIGHT = "setting_pulse_light";
    /**
     * Looked up with findPreference and used to read the stored value, so it must match the key in
     * the settings resource.
     */
    public static final String KEY_SERVER = "setting_server";
    public static final String KEY_IMAGE_PREVIEW = "setting_image_preview";
    public static final String KEY_ALERTS = "setting_notification_alerts";

    public static final int NOTIFY_ALWAYS = 0;
    public static final int NOTIFY_NEVER = 1;
    public static final int NOTIFY_DEVICE_SETTING = 2;

    private PS ps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Fetched before initDebugSettings, which reads the stored server value through it.
        ps = PS.getInstance();
        initDebugSettings();
    }


    /**
     * Show DEBUG settings for debug build only
     */
    private void initDebugSettings() {

        // The found preferences are used without null checks, so the resource must define
        // cat_debug and, for debug builds, the server and send-logs entries.
        PreferenceCategory catDebug = (PreferenceCategory) findPreference("cat_debug");
        if (!BuildConfig.DEBUG) {
            getPreferenceScreen().removePreference(catDebug);
        } else {

            Preference server = findPreference(KEY_SERVER);

            if (VeltedorApplication.isSignedIn()) {
                catDebug.removePreference(server);
            } else {
                // Falls back to a built-in default address when no server value is stored.
                server.setSummary(ps.getSettingsString(KEY_SERVER, "https://veltedor.io"));
                server.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning true lets the preference save the new value after its summary
                        // has been updated.
                        server.setSummary((String)newValue);
                        return true;
                    }
                });
            }

            Preference sendLogs = findPreference("setting_send_logs");
            sendLogs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Utils.postLogs(getActivity().getApplicationContext(), null);
                    // Returning false leaves the click reported as not handled after the logs are
                    // posted.
                    return false;
                }
            });
        }

    }
}
