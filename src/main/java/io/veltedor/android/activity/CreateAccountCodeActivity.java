/*
 * Takes the six-digit code sent by email for a new account and checks it through the composer. The
 * email arrives as an extra and is filled into the description text; without it the screen
 * finishes. The continue button is enabled only while the field holds a valid code. Continue, or
 * Done/Enter on the keyboard, shows a progress dialog and calls verifyCode. The answer reaches
 * onSignUpCodeChecked, which either opens the profile step with the returned details or shows the
 * error.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import analytics.Analytics;
import app.dialog.VeltedorAlertDialog;
import app.dialog.LoadingDialogFragment;
import app.files.ConversationUtils;

import conversation.ComposerActivity;

import io.veltedor.android.view.VeltedorTextView;

import java.util.HashMap;

/**
 * Screen to enter numeric confirmation code received by the user via email.
 */

public class CreateAccountCodeActivity extends ComposerActivity {
	/**
	 * Valid means exactly six ASCII digits. "012345" passes, while "12345" (five digits) and
	 * "12a456" fail. Null or empty fail before matches runs.
	 */
	private boolean isValidCode(String codeText) {
		return !(TextUtils.isEmpty(codeText) || (!codeText.matches("[0-9]+")) || codeText
				.length() != 6);
	}

	private void onContinue(final String codeText) {
		Analytics.trackEvent("Create account screen",
				"Continue after code entered", null);
		logger.log("onContinue(): " + codeText);
		// The progress dialog stays up until onSignUpCodeChecked calls dismissProgress.
		ConversationUtils
				.showDialog(
						new LoadingDialogFragment(),
						getSupportFragmentManager(),
						"io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");
		composer.verifyCode(email,
				codeText);
	}

	@Override
	public void onSignUpCodeChecked(final String account_id,
			final String display_name, final String profile_url,
			final String error_message) {
		super.onSignUpCodeChecked(account_id, display_name,
				profile_url, error_message);
		dismissProgress();
		// An empty error message means success. The email, account id, display name and profile
		// url go to the profile screen, and this screen stays on the back stack.
		if (TextUtils.isEmpty(error_message)) {
			Intent intent = new Intent(this,
					CreateAccountProfileActivity.class);
			intent.putExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_EMAIL", email);
			intent.putExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_NOTIFICATION_ID", account_id);
			intent.putExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_DISPLAY_NAME", display_name);
			intent.putExtra("io.veltedor.android.activity.CreateAccountActivity.EXTRA_USER_NAME", profile_url);
			startActivity(intent);
		} else {
			VeltedorAlertDialog alert = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE",
					error_message);
			alert.setArguments(bundle);
			ConversationUtils.showDialog(alert, getSupportFragmentManager(),
					"alertDialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account_code);
		VeltedorTextView description = (VeltedorTextView) ConversationUtils
				.findView(this, R.id.description);
		email = getIntent().getStringExtra(
				"io.veltedor.android.activity.CreateAccountActivity.EXTRA_EMAIL");
		if (TextUtils.isEmpty(email)) {
			logger.error("email missing");
			finish();
			return;
		}
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("email", email);
		description.setXmlResourceWithVariables(
				R.string.create_account_code_sent,
				vars);
		final EditText codeField = (EditText) ConversationUtils
				.findView(this, R.id.code_field);
		final View continueButton = (View) ConversationUtils
				.findView(this, R.id.continue_button);
		// Re-checks the code after each edit, so the button follows the field's content.
		codeField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
					int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				continueButton.setEnabled(isValidCode(editable.toString()));
			}
		});
		// Sets the starting state, since the watcher fires only on later edits.
		continueButton.setEnabled(isValidCode(codeField.getText()
				.toString()));
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onContinue(codeField.getText().toString());
			}
		});
		codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView textView,
					final int actionId, final KeyEvent keyEvent) {
				// Reacts to the Done action or to the key-down of either Enter key. A code that is
				// not valid is ignored.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (keyEvent != null
								&& keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent
								.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent
								.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
					final String code = codeField.getText().toString();
					if (isValidCode(code))
						onContinue(code);
				}
				// Returning true for every action stops the default editor handling, so an invalid
				// code simply stays in the field.
				return true; // consume enter
			}
		});
		// The length filter stops input at six characters. Together with the six-digit rule, the
		// button enables exactly when six digits are typed.
		codeField
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	/**
	 * Set once in onCreate; sent with the code to verifyCode and passed on to the profile screen.
	 */
	private String email;
}
