/*
 * Shows a form with the old password and the new password typed twice. Checking happens only when
 * the layout's own OK button is tapped. The first empty field gets focus and an error, and a
 * mismatch between the two new entries shows a toast. Only when all checks pass is the dialog
 * dismissed and the listener called with the old and new password.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.veltedor.android.R;

public class ChangePasswordDialog extends BaseVeltedorDialog {
	/**
	 * Set through init(); the OK handler calls it without a null check, so init must be called
	 * before the user can tap OK.
	 */
	private PasswordChangeListener listener;
	
	public interface PasswordChangeListener {
		public void onPasswordChanged(String oldPassword, String newPassword);
	}
	
	public void init(PasswordChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.change_password_dialog, null);
		
		final EditText oldPsw = (EditText) view.findViewById(R.id.oldPassword);
		final EditText psw1 = (EditText) view.findViewById(R.id.passwordInput1);
		final EditText psw2 = (EditText) view.findViewById(R.id.passwordInput2);
		Button okButton = (Button) view.findViewById(R.id.okButton);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPass = oldPsw.getText().toString();
				String pass1 = psw1.getText().toString();
				String pass2 = psw2.getText().toString();
				// The fields are checked in order. With the old password empty, only that field is
				// flagged, even if the others are empty too.
				if (TextUtils.isEmpty(oldPass)) {
					oldPsw.requestFocus();
					oldPsw.setError(getString(R.string.input_error));
					return;
				}
				if (TextUtils.isEmpty(pass1)) {
					psw1.requestFocus();
					psw1.setError(getString(R.string.input_error));
					return;
				}
				if (TextUtils.isEmpty(pass2)) {
					psw2.requestFocus();
					psw2.setError(getString(R.string.input_error));
					return;
				}
				// For example, "abc" and "abd" fail here: a toast is shown, the dialog stays open
				// and the entered text is kept.
				if (!pass1.equals(pass2)) {
					Toast.makeText(getActivity(), R.string.passwords_mismatch, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The strings were already read, so dismissing first does not affect what the
				// listener receives.
				dismiss();
				listener.onPasswordChanged(oldPass, pass1);
			}
		});
		

		// The builder adds no buttons, so the OK button inside the layout is the only way to
		// submit.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		return builder.create();
	}
}
