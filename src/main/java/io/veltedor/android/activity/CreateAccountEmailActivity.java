/*
 * Collects an email address for a new account, checks it with the composer and moves on to the
 * code-entry step when the check passes. The continue button is enabled only while the field holds
 * a valid address, and both the button and the keyboard's Enter/Done action call
 * continueWithEmail. That method shows a progress dialog and starts the check, and the answer
 * comes back later through the onEmailChecked override. An empty error opens
 * CreateAccountCodeActivity with the address, and any other error is shown in an alert.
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


public class CreateAccountEmailActivity extends ComposerActivity
{
	/**
	 * Shared by the button and the keyboard path. It returns at once, and the outcome arrives
	 * later in onEmailChecked.
	 */
	private void continueWithEmail(String aEmail)
	{
		Analytics.trackEvent("Create account screen", "Continue after email entered", null);
		logger.log("onContinue()");

		// The progress dialog is shown before the request so it covers the wait until
		// onCreateAccountEmailEntered calls dismissProgress.
		ConversationUtils.showDialog(new LoadingDialogFragment(), getSupportFragmentManager(), "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");

		composer.checkEmail(aEmail);
	}

	@Override
	public void onEmailChecked(String aEmail, String aError)
	{
		// The base class handles the callback first; this override then adds the screen's own
		// reaction.
		super.onEmailChecked(aEmail, aError);

		logger.log("onCreateAccountEmailEntered(): " + aEmail + ", " + aError);

		dismissProgress();

		// TextUtils.isEmpty treats both null and "" as success. For example, a null error goes to
		// the code screen, while a non-empty error text becomes the alert's message.
		if (TextUtils.isEmpty(aError)) {
			Intent intent = new Intent(CreateAccountEmailActivity.this, CreateAccountCodeActivity.class);
			// The checked address is handed on so the code screen knows which email it is
			// confirming.
			intent.putExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_EMAIL", aEmail);
			startActivity(intent);
		}
		else {
			VeltedorAlertDialog dialog = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", aError);
			dialog.setArguments(bundle);
			ConversationUtils.showDialog(dialog, getSupportFragmentManager(), "alertDialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account_email);

		final EditText emailField = (EditText)ConversationUtils.findView(this, R.id.fld_email);
		final View continueButton = (View)ConversationUtils.findView(this, R.id.button_continue);

		emailField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable)
			{
				// Runs after every edit, so the button follows the current validity of the text.
				continueButton.setEnabled(ConversationUtils.isValidEmail(editable.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
		});

		// set initial state
		continueButton.setEnabled(ConversationUtils.isValidEmail(emailField.getText().toString()));

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				continueWithEmail(emailField.getText().toString());
			}
		});

		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the soft keyboard's Done action or a hardware Enter key-down.
				// Key-up and other actions are ignored.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
				(event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
					String email = emailField.getText().toString();
					// Checked again here because this path does not pass through the button's
					// enabled state.
					if (ConversationUtils.isValidEmail(email)) {
						continueWithEmail(email);
					}
				}
				// Returning true marks the action as handled even when the address is invalid, so
				// the event goes no further.
				return true;
			}
		});

	}
}
