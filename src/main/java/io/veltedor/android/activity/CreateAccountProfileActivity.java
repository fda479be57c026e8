/*
 * Last registration step, where the user enters display name, user name and password and sends
 * them to the composer together with a notification id. The notification id must arrive in the
 * launching intent, and the user and display names may be prefilled from it. Without the id the
 * screen closes at once. A single TextWatcher keeps the continue button enabled only while all
 * three fields are non-empty. submitProfile shows a progress dialog and calls
 * completeRegistration, and onRegistrationResult then either opens the confirmation screen and
 * clears the task's activities or shows the returned message in an alert.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import conversation.ComposerActivity;

import analytics.Analytics;

import app.dialog.VeltedorAlertDialog;
import app.dialog.LoadingDialogFragment;
import app.files.ConversationUtils;


public class CreateAccountProfileActivity extends ComposerActivity
{
	private View continueButton;
	private EditText displayNameField;
	private EditText userNameField;
	private EditText passwordField;

	/**
	 * Taken from the intent in onCreate and passed unchanged to completeRegistration. onCreate
	 * finishes the activity when it is null or empty.
	 */
	private String notificationId;

	/**
	 * Enables the button only when all three fields hold at least one character, and returns the
	 * same flag so the editor action can reuse it. If the button was never found it returns false
	 * and does not read the fields.
	 */
	private boolean updateContinueButton()
	{
		boolean result = false;

		if (continueButton != null) {
			result = displayNameField.length() > 0 && userNameField.length() > 0 && passwordField.length() > 0;
			continueButton.setEnabled(result);
		}

		return result;
	}

	private void submitProfile()
	{
		logger.log("onContinue()");
		Analytics.trackEvent("Create account screen", "Continue after profile entered", null);

		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");

		// The field texts are sent exactly as typed, with no trimming or other checks beyond the
		// non-empty test.
		composer.completeRegistration(notificationId, displayNameField.getText().toString(), userNameField.getText().toString(), passwordField.getText().toString());
	}

	@Override
	public void onRegistrationResult(String s)
	{
		super.onRegistrationResult(s);

		dismissProgress();

		// A null or empty message means registration succeeded. Any other text is an error shown
		// to the user.
		if (TextUtils.isEmpty(s)) {
			Intent intent = new Intent(CreateAccountProfileActivity.this, CreateAccountConfirmedActivity.class);
			startActivity(intent);
			// finishAffinity closes this activity and the ones below it in the task that share its
			// affinity, so Back does not lead into the earlier registration steps.
			finishAffinity();
		}
		else {
			VeltedorAlertDialog dialog = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", s);
			dialog.setArguments(bundle);
			ConversationUtils.showDialog(dialog, getSupportFragmentManager(), "alertDialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account_profile);

		continueButton = (View)ConversationUtils.findView(this, R.id.button_continue);
		displayNameField = (EditText)ConversationUtils.findView(this, R.id.fld_display_name);
		userNameField = (EditText)ConversationUtils.findView(this, R.id.fld_user_name);
		passwordField = (EditText)ConversationUtils.findView(this, R.id.fld_password);

		// The prefill is applied only when the extra is present and non-empty, so an empty extra
		// leaves the field as it is.
		if (getIntent().hasExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_USER_NAME")) {
			String s = getIntent().getStringExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_USER_NAME");
			if (!TextUtils.isEmpty(s)) {
				userNameField.setText(s);
			}
		}

		if (getIntent().hasExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_DISPLAY_NAME")) {
			String s = getIntent().getStringExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_DISPLAY_NAME");
			if (!TextUtils.isEmpty(s)) {
				displayNameField.setText(s);
			}
		}

		// Read after the prefills but before any listeners are attached. When it is missing, the
		// early return leaves the button and fields unwired.
		notificationId = getIntent().getStringExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_NOTIFICATION_ID");
		if (TextUtils.isEmpty(notificationId)) {
			logger.warn("no notification id");
			finish();
			return;
		}

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submitProfile();
			}
		});

		// One watcher instance is shared by all three fields, because each edit only needs the
		// whole form checked again.
		TextWatcher checker = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				updateContinueButton();
			}
		};

		displayNameField.addTextChangedListener(checker);
		userNameField.addTextChangedListener(checker);
		passwordField.addTextChangedListener(checker);

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE ||
				(event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
					// The form is checked again instead of trusting the button, so Done on the
					// password field submits only a complete form.
					if (updateContinueButton()) {
						submitProfile();
					}
				}
				return true;
			}
		});

		// Sets the first button state. The prefills ran before the watcher was attached, so
		// without this call they would not be reflected.
		updateContinueButton();
	}
}
