/*
 * Runs every sign-in path: password, Google, Microsoft through OauthLoginWebPageActivity, account
 * creation, password reset and e-mail deep links. User actions from the fragments and dialogs show
 * a loading dialog and then start a RequestHandler call. The overridden result callbacks dismiss
 * the progress and either show an alert or start the app and close this task's activities. When
 * accounts already exist, only a SignInFragment is shown. Otherwise a buttons fragment is shown,
 * with a login form pushed on the back stack and an overlay kept in step with it. Google and
 * Microsoft results are saved in onActivityResult and handled in onPostResume, which clears them
 * afterwards.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.injection.InjectionHelper;

import app.conversation.ButtonsFragment;
import app.conversation.SignInFragment;
import app.conversation.SignInFragment2;
import app.conversation.SignUpFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.chat.RequestHandler;

import app.download.HttpClient;
import app.download.HttpResponse;

import io.veltedor.android.VeltedorApplication;

import app.prefs.SharedPrefsStorage;

import java.util.HashMap;

import javax.inject.Inject;


import org.json.JSONException;

import app.main.GoogleSignInHelper;
import app.main.PlayServicesChecker;

import analytics.Analytics;

import app.text.TextFormatter;

import app.files.ConversationUtils;



import app.dialog.VeltedorAlertDialog;
import app.dialog.LoadingDialogFragment;
import app.dialog.ResetPasswordDialog;

public class SignInActivity extends BaseVeltedorActivity implements ResetPasswordDialog.ResetPasswordListener,
	ButtonsFragment.ButtonsListener, SignUpFragment.CreateAccountListener, SignInFragment2.SignInListener, SignInFragment.SignInListener
{
	/**
	 * Holds an Intent parcelable that is launched after a successful sign-in, but only when it
	 * resolves to an activity of this package.
	 */
	public static final String EXTRA_START_INTENT = "io.veltedor.android.activity.SignInActivity.EXTRA_START_INTENT";

	/**
	 * The fragment tags let onCreate reuse the fragments the FragmentManager restored after
	 * recreation.
	 */
	private static final String TAG_FRAGMENT_LOGIN = "io.veltedor.android.activity.SignInActivity.TAG_FRAGMENT_LOGIN";

	private static final String TAG_FRAGMENT_CREATE_ACCOUNT = "io.veltedor.android.activity.SignInActivity.TAG_FRAGMENT_CREATE_ACCOUNT";

	private static final String TAG_FRAGMENT_BUTTONS = "io.veltedor.android.activity.SignInActivity.TAG_FRAGMENT_BUTTONS";

	private static final String TAG_FRAGMENT_AN = "io.veltedor.android.activity.SignInActivity.TAG_FRAGMENT_ANOTHER_ACCOUNT";

	/**
	 * The same tag is used for every loading dialog and also for the reset-password dialog opened
	 * from a deep link.
	 */
	private static final String DIALOG_PROGRESS = "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS";

	/**
	 * Injected at the start of onCreate, before super.onCreate, because RequestHandler is
	 * constructed with it.
	 */
	@Inject
	SharedPrefsStorage accountManager;

	// the form container holding the sign in/create account fields
	private View formContainer;

	// the overlay that dims the rest of the screen while the form is active
	private View overlayView;

	private RequestHandler signInPresenter;



	// the google sign in account object
	private GoogleSignInAccount googleAccount;


	private GoogleSignInHelper googleSignInHelper;

	/**
	 * Every alert dialog in this activity shares this tag.
	 */
	protected final String alertDialogTag = "io.veltedor.android.activity.SignInActivity.DIALOG_ALERT";

	/**
	 * The two request codes must differ, because onActivityResult tells Google results from
	 * Microsoft results only by this value.
	 */
	private final int googleSignInRequestCode = 10;

	private final int microsoftSignInRequestCode = 11;

	// result of the microsoft sign in, processed in onPostResume
	private Intent pendingResult;

	/**
	 * Set from VeltedorApplication.hasAccounts(); true selects the single-form layout, where the
	 * button, login and overlay fields stay null.
	 */
	private boolean isAccountSwitch = false;

	private ButtonsFragment buttonsFragment;

	private SignUpFragment createAccountFragment;

	private SignInFragment2 loginFragment;

	private SignInFragment anotherAccountFragment;


	@Override
	protected boolean isHomeEnabled()
	{
		return true;
	}


	/**
	 *  Show the form container and dim the background while the login or create
	 *  account form is added; hide the container and clear the dimming otherwise.
	 */
	private void updateOverlayVisibility()
	{
		// This is only called when isAccountSwitch is false, because loginFragment and the two
		// views are set only in that case.
		if (!loginFragment.isAdded() && !createAccountFragment.isAdded())
		{
			formContainer.setVisibility(View.GONE);
			overlayView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			formContainer.setVisibility(View.VISIBLE);
			overlayView.setBackgroundColor(0x4C000000); // black with alpha 30%
		}
	}


	/**
	 *  Hide any progress dialog.
	 */
	private void hideProgress()
	{
		setProgressVisible(false);
	}

	/**
	 * Passes the microsoft authentication response to the sign in handler; run through
	 * the request queue.
	 */
	private void finishMsSignIn(HttpResponse response, String cookie)
	{
		// Runs on the request queue through postRequest; hideProgress is then posted back to the
		// main thread with app.postMain, where the dialog can be touched.
		signInPresenter.handleLoginResponse(response, true, cookie, true);
		app.postMain(this::hideProgress);
	}


	private void onMsLoginComplete(String msData, String cookie)
	{
		logger.debug("onMSloginComplete()");

		try
		{
			// The OAuth page's value is wrapped as a status-200 response. If the constructor
			// throws JSONException for text that is not valid JSON, the error is only logged and
			// no request is queued.
			final HttpResponse resp = new HttpResponse(200, msData);
			// Progress is shown before the request is queued so that finishMsSignIn's hideProgress
			// always comes after it.
			setProgressVisible(true);
			app.postRequest(() -> finishMsSignIn(resp, cookie));
		}
		catch (JSONException e)
		{
			logger.error(e);
		}
	}


	@Override
	public void onSignInWithPasswordClicked()
	{
		logger.debug("onSignInWithPasswordButton()");
		// show login fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Replacing the buttons fragment and adding the change to the "sign_in" back-stack entry
		// means Back pops the form and brings the buttons back. The back-stack listener then
		// updates the overlay.
		transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit);
		transaction.replace(R.id.fragment_container, loginFragment, TAG_FRAGMENT_LOGIN);
		transaction.addToBackStack("sign_in");
		transaction.commit();

	}

	@Override
	public void onSignUpResult(String EMail, String error) {
		super.onSignUpResult(EMail, error);
		logger.debug("onCreatedAccount() " + error);
		dismissProgress();
		if(TextUtils.isEmpty(error)) {
			// account created successfully
			// show alert dialog
			// remove fragment
			getSupportFragmentManager().popBackStack();
			VeltedorAlertDialog fragment = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			TextFormatter textFormatter = new TextFormatter(this);
			HashMap<String, String> formatMap = new HashMap<>();
			formatMap.put("email", EMail);
			// The "email" variable is filled into the account_created_message template before it
			// is turned into plain text for the dialog.
			textFormatter.setVariables(formatMap);

			// create message
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", textFormatter.toSpannable(getString(R.string.account_created_message)).toString());
			fragment.setArguments(bundle);
			ConversationUtils.showDialog(fragment, getSupportFragmentManager(), alertDialogTag);
		} else {
			VeltedorAlertDialog fragment = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", error);
			fragment.setArguments(bundle);
			ConversationUtils.showDialog(fragment, getSupportFragmentManager(), alertDialogTag);
		}

	}



	@Override
	public void onCancel()
	{
		logger.debug("onCreateAccountButton()");
		// This callback opens CreateAccountEmailActivity without closing this screen.
		startActivity(new Intent(this, CreateAccountEmailActivity.class));
	}

	/**
	 * The back button of the add-account form: it leaves the form like the Back key.
	 */
	@Override
	public void onHelp()
	{
		onBackPressed();
	}

	@Override
	public void onSignIn(String identifier, String credential) {
		// show progress
		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);
		signInPresenter.signIn(identifier, credential);
	}

	@Override
	public void onSignUp()
	{
		logger.debug("onSignInWithGoogleButton()");
		Analytics.trackEvent("Sign in screen", "Sign in with google", "OK");

		// The result comes back in onActivityResult under googleSignInRequestCode.
		googleSignInHelper.signInGoogle(googleSignInRequestCode);
	}

	@Override
	public void onPasswordResetResult(String title)
	{
		super.onPasswordResetResult(title);
		dismissProgress();
		VeltedorAlertDialog fragment = new VeltedorAlertDialog();
		Bundle bundle = new Bundle();
		// An empty or null title falls back to error_message_default.
		if(TextUtils.isEmpty(title))
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.error_message_default));
		else
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", title);
		fragment.setArguments(bundle);
		ConversationUtils.showDialog(fragment, getSupportFragmentManager(), alertDialogTag);
	}

	@Override
	public void onForgotPassword(String email) {
		// show progress
		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);

		signInPresenter.forgotPassword(email);
	}


	@Override
	public void onSignInWithMsButton()
	{
		logger.debug("onSignInWithMsButton()");
		Analytics.trackEvent("Sign in screen", "Sign in with microsoft", "OK");

		// OauthLoginWebPageActivity treats this address with "/callback" appended as the end of
		// the flow.
		String url = HttpClient.getBaseUrl() + "/authenticate/microsoft";
		Intent oauthPageIntent = new Intent(this, OauthLoginWebPageActivity.class);
		oauthPageIntent.putExtra(OauthLoginWebPageActivity.EXTRA_URL, url);
		startActivityForResult(oauthPageIntent, microsoftSignInRequestCode);
	}


	@Override
	public void showFailureAlert(String errorMessage) {
		super.showFailureAlert(errorMessage);
		dismissProgress();
		VeltedorAlertDialog fragment = new VeltedorAlertDialog();
		Bundle bundle = new Bundle();
		if(TextUtils.isEmpty(errorMessage))
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.failure_message_default));
		else
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", errorMessage);
		fragment.setArguments(bundle);
		ConversationUtils.showDialog(fragment, getSupportFragmentManager(), alertDialogTag);
	}

	@Override
	public void onAccountSubmitted(String email, String firstName, String lastName) {
		// show progress
		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);
		// The e-mail is saved as the sign-in name before the sign-up request is sent.
		accountManager.setSignInName(email);
		signInPresenter.signUp(email, firstName, lastName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK Microsoft result is stored. A cancelled one does not match the Google
		// code either, so it goes to the superclass. Processing waits for onPostResume, where
		// dialogs can be shown after the fragments have resumed.
		if (requestCode == microsoftSignInRequestCode && resultCode == RESULT_OK)
		{
			pendingResult = data;
		}
		else if (requestCode == googleSignInRequestCode)
		{
			googleAccount = googleSignInHelper.getSignInAccount(resultCode, data);

			// A null account with RESULT_CANCELED means the user backed out, so no toast is shown.
			// Any other null result shows sign_in_failed.
			if (googleAccount == null && resultCode != RESULT_CANCELED) {
				Toast.makeText(this, this.getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show();
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		InjectionHelper.injectActivity(this);

		super.onCreate(savedInstanceState);

		// Checked once in each onCreate and chooses between the two layouts below.
		isAccountSwitch = VeltedorApplication.hasAccounts();

		signInPresenter = new RequestHandler(null, app, accountManager);
		googleSignInHelper = new GoogleSignInHelper(app, this);
		// The create-account fragment is looked up or created in both modes, even though only
		// updateOverlayVisibility reads it.
		createAccountFragment = (SignUpFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_CREATE_ACCOUNT);
		if(createAccountFragment == null) {
			createAccountFragment = new SignUpFragment();
		}
		// if adding another account is true only display sign in form directly with no login buttons
		if(!isAccountSwitch) {
			setContentView(R.layout.activity_sign_in);
			overlayView = ConversationUtils.findView(this, R.id.overlay);
			formContainer = ConversationUtils.findView(this, R.id.form_container);

			buttonsFragment = (ButtonsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BUTTONS);

			if (buttonsFragment == null)
			{
				buttonsFragment = new ButtonsFragment();
				// replace container with button fragment
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
					buttonsFragment, TAG_FRAGMENT_BUTTONS).commit();
			}
			// The login fragment is only created here; it is added to the screen by
			// onSignInWithPasswordClicked.
			loginFragment = (SignInFragment2) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LOGIN);
			if (loginFragment == null)
				loginFragment = new SignInFragment2();
			// listen to fragment changed events
			getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged()
				{
					updateOverlayVisibility();
				}
			});

			// The first call covers recreation with the login form already on the back stack,
			// where no change event follows.
			updateOverlayVisibility();
			// The Play Services check runs only on a fresh start, not after rotation.
			if (savedInstanceState == null)
				PlayServicesChecker.getInstance().checkPlayServices(this);
		}
		else {
			setContentView(R.layout.activity_fragment);
			anotherAccountFragment = (SignInFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_AN);
			if(anotherAccountFragment == null) {
				anotherAccountFragment = new SignInFragment();
				// show login fragment
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
					anotherAccountFragment, TAG_FRAGMENT_AN).commit();
			}

		}


		// Handle deeplink for login: email confirmation and reset password
		if( getIntent()!= null && savedInstanceState == null) { // only do once
			Uri data = getIntent().getData();
			if (data != null) {
				logger.debug("open uri: " + data.getPath());
				String notificationId = data.getQueryParameter("notification_id");
				if (!TextUtils.isEmpty(notificationId)) {
					logger.debug("open uri: notification_id present");

					// check what type of login notification
					if (data.toString().contains("confirm")) { // this is new account sign up
						// show progress
						ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);
						// retrieve account
						signInPresenter.confirmEmail(notificationId);
					} else if (data.toString().contains("reset")) { // this is reset password
						ResetPasswordDialog dialog = new ResetPasswordDialog();
						Bundle dialogArgs = new Bundle();
						dialogArgs.putString("io.veltedor.android.dialog.ResetPasswordDialog.EXTRA_NOTIFICATION_ID", notificationId);
						dialog.setArguments(dialogArgs);
						ConversationUtils.showDialog(dialog, getSupportFragmentManager(), DIALOG_PROGRESS);
					}
				}
			}
		}

		if (savedInstanceState == null)
		{
			// Contacts permission is requested with request code 1, and only on a fresh start.
			if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_CONTACTS},
					1);
			}


		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// handle Up navigation
			case android.R.id.home:
				// Up behaves like Back, so an open login form is popped off the back stack before
				// the activity itself closes.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Only the account-switch layout gets the add_account title.
		if(isAccountSwitch)
			setToolbarTitle(getString(R.string.add_account));

	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();

		// process microsoft pending result
		String authTicket = null;
		String cookie = null;
		// A Microsoft result counts only when it carries DATA_RESULT; the cookie may be null.
		if (pendingResult != null && pendingResult.hasExtra(OauthLoginWebPageActivity.DATA_RESULT))
		{
			authTicket = pendingResult.getStringExtra(OauthLoginWebPageActivity.DATA_RESULT);
			cookie = pendingResult.getStringExtra(OauthLoginWebPageActivity.DATA_COOKIE);

			if (authTicket != null)
				onMsLoginComplete(authTicket, cookie);

			// This loading dialog is shown in addition to the progress that onMsLoginComplete
			// turns on.
			ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);
		}

		// process google sign in
		if(googleAccount != null) {
			// The account e-mail is stored as the sign-in name, and the server auth code is what
			// gets sent to sign in.
			String idToken = googleAccount.getEmail();
			String googleAuthToken = googleAccount.getServerAuthCode();
			accountManager.setSignInName(idToken);
			signInPresenter.signInWithGoogle(googleAuthToken);
			// show progress window
			ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);
		}
		// Both fields are cleared so that each external result is handled once, even if the
		// activity resumes again later.
		pendingResult = null;
		googleAccount = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	public void onSignInDone(String conversationId) {
		logger.debug("onSignedIn()");
		dismissProgress();
		// if "start intent" specified, invoke it after user is signed in successfully
		Intent intent = new Intent(this, VeltedorActivity.class);
		// A supplied start intent is used only when it resolves to an activity of this app.
		// Otherwise VeltedorActivity is opened.
		if (getIntent() != null && getIntent().hasExtra(EXTRA_START_INTENT))
		{
			// getParcelableExtra may return null or a non-activity intent; isOwnActivityIntent
			// rejects both, and VeltedorActivity is used instead.
			Intent startIntent = (Intent) getIntent().getParcelableExtra(EXTRA_START_INTENT);
			if (isOwnActivityIntent(startIntent))
				intent = startIntent;
		}

		// clear the activities on top of the started one
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		logger.debug("onSignedIn(): " + intent);

		startActivity(intent);
		// finishAffinity closes this activity and the activities below it with the same affinity
		// in the task, so Back cannot return to the sign-in flow.
		finishAffinity();
	}



	/**
	 *  Returns true when the intent resolves to an activity of this application.
	 */
	private boolean isOwnActivityIntent(Intent startIntent)
	{
		if (startIntent == null)
			return false;
		// Clearing the selector makes resolveActivity match the intent itself. This changes the
		// caller's intent object, which is then started as is.
		startIntent.setSelector(null);
		ComponentName component = startIntent.resolveActivity(getPackageManager());
		// resolveActivity returns null when nothing handles the intent, so an intent that cannot
		// be resolved is rejected like one from another package.
		return component != null && getPackageName().equals(component.getPackageName());
	}


	@Override
	public void onResetPassword(String password1, String password2)
	{
		// show progress
		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), DIALOG_PROGRESS);

		// Both password fields go to the request unchanged; this method does not compare them.
		signInPresenter.resetPassword(password1, password2);
	}


	@Override
	public void onSignInFailed(String errorMessage)
	{
		logger.debug("onSignedInError()");
		dismissProgress();

		VeltedorAlertDialog fragment = new VeltedorAlertDialog();
		Bundle bundle = new Bundle();
		// The title is always sign_in_failed, and the message is passed as given, even when it is
		// empty.
		bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_TITLE", getString(R.string.sign_in_failed));
		bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", errorMessage);
		fragment.setArguments(bundle);
		ConversationUtils.showDialog(fragment, getSupportFragmentManager(), alertDialogTag);
	}

	@Override
	protected boolean isSignInScreen() {
		return true;
	}


}
