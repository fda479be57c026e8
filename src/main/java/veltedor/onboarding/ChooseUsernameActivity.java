/*
 * Hosts ChooseUsernameFragment in the shared container layout and tells a StatusListener when the
 * screen starts and stops. Injection fills statusSource in onCreate, so onStart and onStop rely on
 * onCreate having run first.
 */
package veltedor.onboarding;

import io.veltedor.android.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.clipboard.StatusListener;
import app.injection.InjectionHelper;

import onboarding.chooseusername.ChooseUsernameFragment;

/**
 * Onboarding step where the account picks its username (ChooseUsernameFragment). While it is
 * started, the app counts as in use.
 */
public class ChooseUsernameActivity extends AppCompatActivity {

    private static final String TAG_FRAGMENT = "veltedor.onboarding.ChooseUsernameActivity.TAG_FRAGMENT";

    /**
     * Set by injection before super.onCreate.
     */
    StatusListener statusSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so statusSource is assigned before onStart uses it; without it, setStatus
        // would throw a NullPointerException.
        InjectionHelper.injectActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on first creation: after a recreate, the fragment manager restores the fragment
        // under TAG_FRAGMENT, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new ChooseUsernameFragment(), TAG_FRAGMENT)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        statusSource.setStatus(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so the flag is false whenever the screen is stopped.
        statusSource.setStatus(false);
    }
}
