/*
 * Shows the app version name, formatted into the about_version string, and opens
 * AttributionsActivity when the attributions row is tapped. The toolbar's home button closes the
 * screen.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.files.ConversationUtils;

/**
 * Shows the app version and opens the third-party attributions.
 */
public class AboutActivity extends BaseVeltedorActivity {

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView version = ConversationUtils.findView(this, R.id.about_version);
        version.setText(getString(R.string.about_version, ConversationUtils.getAppVersionName(this)));

        // Attributions open as a new activity on top, so this screen stays in the back stack
        // beneath it.
        findViewById(R.id.about_attributions).setOnClickListener(
                v -> startActivity(new Intent(this, AttributionsActivity.class)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.about_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home only finishes this activity, returning to whatever started it, and every other
            // item goes to the base class.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
