package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.conversation.SettingsFragment;

/**
 * Hosts the app settings (a platform PreferenceFragment, so the platform fragment manager).
 */
public class SettingsActivity extends BaseVeltedorActivity {

    private static final String TAG_FRAGMENT = "io.veltedor.android.activity.SettingsActivity.TAG_FRAGMENT";

    /**
     * Opens the settings of the account: SettingsFragment is injected for the account id in the
     * intent (InjectionHelper's key).
     */
    public static void launch(Context context, String accountId) {
        context.startActivity(new Intent(context, SettingsActivity.class)
                .putExtra("veltedor.di.ACCOUNT_ID", accountId));
    }

    /**
     * SettingsFragment shows the progress bar while it creates the support conversation.
     */
    public void setLoading(boolean loading) {
        setProgressVisible(loading);
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscreen_container);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SettingsFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.settings_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
