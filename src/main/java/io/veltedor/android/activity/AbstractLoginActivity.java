/*
 * Shared sign-in flow for the login screens: the user picks a Google account, the chosen name is
 * stored and sent to the background service, and a progress dialog waits for the outcome. The
 * overridden onSignedIn and onSignInError both dismiss the progress dialog first. After that they
 * either open the main screen with the sign-in name and finish, or show an alert whose text
 * depends on the error id. Debug builds also report a non-default server URL on every resume.
 */
package io.veltedor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.R;
import io.veltedor.android.dialog.VeltedorAlertDialog;
import io.veltedor.android.dialog.VeltedorProgressDialog;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.storage.PS;

import java.util.regex.Pattern;

/**
 * Sign-in behaviour shared by the login screens. These screens have no action bar and are marked
 * as the sign-in screen. A successful sign-in opens VeltedorActivity and closes this screen.
 */
public abstract class AbstractLoginActivity extends BaseVeltedorActivity {

    /**
     * Fragment tag under which onSignInError shows its alert.
     */
    protected final String DIALOG_ALERT = "io.veltedor.android.activity.SignInActivity.DIALOG_ALERT";

    // Request code for the Google account picker.
    private final int REQUEST_GOOGLE_ACCOUNT = 10;

    @Override
    protected void onResume() {
        super.onResume();

        // Only in debug builds, and only when the server URL differs from the built-in default, so
        // a test server is noticed on each return to the screen.
        if (BuildConfig.DEBUG) {
            String server = HttpHelper.getServerUrl();
            if (!server.equals("https://veltedor.io")) {
                Toast.makeText(this, "Server set to: " + server, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * User clicks button to use Google account for sign in
     *
     */
    public void onUseGoogleClick(View v) {
        // The picker is offered only when the GCM check passes, otherwise the click does nothing
        // here. It is limited to Google account types, and the true argument makes it prompt even
        // when only one account exists.
        if (veltedorApp.getGcmHelper().checkGcm(this)) {
            String[] accountTypes = {"com.google"};
            Intent accountPickerIntent = AccountPicker.newChooseAccountIntent(
                    null, null, accountTypes, true, null, null, null, null);

            // If no activity can handle the picker intent, the exception is dropped and the click
            // has no visible effect.
            try {
                startActivityForResult(accountPickerIntent, REQUEST_GOOGLE_ACCOUNT);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result for the picker request is handled here; a cancelled picker or
        // any other request code goes to the base class.
        if (requestCode == REQUEST_GOOGLE_ACCOUNT && resultCode == RESULT_OK) {
            String emailString = data.getStringExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME);

            // show progress
            VeltedorProgressDialog pd = new VeltedorProgressDialog();
            // The dialog stays up until one of the sign-in callbacks below calls
            // dismissProgressDialog.
            pd.show(getFragmentManager(), "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");

            // store email
            PS.getInstance().storeEmail(emailString);

            // communicate
            Bundle extras = new Bundle();
            extras.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL", emailString);
            // The email is stored before the request goes out; the service receives it in the
            // bundle under its email extra key.
            sendToService(5, extras);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSignInScreen() {
        return true;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onSignedIn(final String signInName) {
        log.debug("onSignedIn()");
        // finish() removes the login screen, so Back from the main screen does not return here.
        dismissProgressDialog();
        final Intent intent = new Intent(this, VeltedorActivity.class);
        intent.putExtra("io.veltedor.android.activity.VeltedorActivity.EXTRA_SIGN_IN_NAME", signInName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSignInError(final String errorId) {
        log.debug("onSignedInError()");
        dismissProgressDialog();
        VeltedorAlertDialog dialog = new VeltedorAlertDialog();

        Bundle dialogBundle = new Bundle();
        // The null checks keep a null errorId from throwing; null and any unknown id both fall
        // through to the generic sign-in-failed message.
        if (errorId != null && errorId.equals("notification_clicked")) {
            dialogBundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.notification_used));
        } else if (errorId != null && errorId.equals("invalid_login")) {
            dialogBundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.incorrect_login));
        } else {
            dialogBundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.sign_in_failed));
        }
        dialog.setArguments(dialogBundle);
        dialog.show(getFragmentManager(), DIALOG_ALERT);
    }

    /**
     * Null or empty input returns false before any matching. Otherwise the whole string must match
     * the platform email pattern because matches() is used, not find(), so a valid email followed
     * by a space is rejected.
     */
    protected boolean validateEmail(final String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return emailPattern.matcher(email).matches();
    }
}
