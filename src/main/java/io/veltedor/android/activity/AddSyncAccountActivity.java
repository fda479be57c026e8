/*
 * Screen opened to add a sync account: when a user is already signed in it closes at once, first
 * showing a one-account-only toast unless the sync account reports that a new account was
 * initiated.
 */
package io.veltedor.android.activity;

import android.os.Bundle;
import android.widget.Toast;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;

public class AddSyncAccountActivity extends BaseVeltedorActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VeltedorApplication.isSignedIn()) {
            if (!veltedorApp.getSyncAccount().newAccountInitiated()) {
                Toast.makeText(this, R.string.only_one_account, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
