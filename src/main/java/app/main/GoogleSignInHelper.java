/*
 * Runs Google sign-in for an activity, asking for email, profile, read-only contacts access and a
 * server auth code. The constructor checks Play services once and builds the GoogleApiClient only
 * when they are available. signInGoogle then starts the sign-in screen with a caller-chosen
 * request code, and getSignInAccount turns the returned Intent into an account. Connection
 * failures are shown to the user as a short toast.
 */
package app.main;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.activity.BaseVeltedorActivity;

import app.logging.Logger;


public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {

  private Logger logger = new Logger(getClass().getSimpleName());
  private VeltedorApplication app;
  private BaseVeltedorActivity activity;
  private GoogleApiClient apiClient = null;
  /**
   * Cached once at construction, so later changes to Play services are not seen here; any value
   * other than SUCCESS leaves apiClient null.
   */
  private int playServicesStatus;

  public GoogleSignInHelper(VeltedorApplication app, BaseVeltedorActivity activity) {
    this.app = app;
    this.activity = activity;
    playServicesStatus = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(app);

    if (playServicesStatus == ConnectionResult.SUCCESS) {
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
              .requestEmail()
              .requestScopes(new Scope("https://www.googleapis.com/auth/contacts.readonly"))
              .requestProfile()
              .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
              .build();
      // enableAutoManage ties connect and disconnect to the activity's lifecycle and registers
      // this object to receive connection failures.
      apiClient = new GoogleApiClient.Builder(app)
              .enableAutoManage(activity, this)
              .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
              .build();

    }
  }

  /**
   * Returns the account only when requestCode is non-zero, the result succeeded and a non-empty
   * server auth code came back; every other case yields null.
   */
  public GoogleSignInAccount getSignInAccount(int requestCode, Intent data) {
    if (requestCode != 0) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result.isSuccess()) {
        GoogleSignInAccount googleAccount = result.getSignInAccount();
        if (googleAccount != null && !TextUtils.isEmpty(googleAccount.getServerAuthCode())) {
          return googleAccount;
        }
      }
    }

    return null;
  }

  public void signInGoogle(int requestCode) {
    logger.log("signInGoogle()");

    if (playServicesStatus == ConnectionResult.SUCCESS) {
      GoogleSignInApi signApi = Auth.GoogleSignInApi;
      // Signing out first clears the account chosen last time, so the account chooser is shown
      // again.
      signApi.signOut(apiClient);
      Intent signInIntent = signApi.getSignInIntent(apiClient);
      activity.startActivityForResult(signInIntent, requestCode);

    } else {
      // getErrorDialog returns null for statuses the user cannot resolve, hence the check before
      // show.
      Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity,
              playServicesStatus, 0);
      if (errorDialog != null)
        errorDialog.show();
    }

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    logger.log("onConnectionFailed() " + connectionResult.getErrorMessage());

    app.postMain(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(app, app.getString(R.string.googleConnectionError), Toast.LENGTH_SHORT).show();
      }
    });
  }
}
