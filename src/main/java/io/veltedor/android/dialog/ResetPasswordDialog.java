/*
 * Builds a dialog with two password fields and an OK button. On OK, it hands the password and a
 * notification id to the host activity, but only when both fields are non-empty and equal.
 * Otherwise it shows a mismatch toast and stays open. Callers must supply arguments, because they
 * are read unconditionally.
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

public class ResetPasswordDialog extends BaseVeltedorDialog
{
	/**
	 * Argument key holding the notification id that is passed back unchanged through
	 * onResetInitiated.
	 */
	public final static String EXTRA_NOTIFICATION_ID = 
		"io.veltedor.android.dialog.ResetPasswordDialog.EXTRA_NOTIFICATION_ID";
	
	public interface PasswordResetListener
	{
		public abstract void onResetInitiated(String password, String notificationId);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle state)
	{
		final Bundle args = getArguments();
		View contentView = View.inflate(getActivity(), R.layout.reset_password_dialog, null);
		final EditText psw1 = (EditText) contentView.findViewById(R.id.passwordInput1);
		final EditText psw2 = (EditText) contentView.findViewById(R.id.passwordInput2);
		final Button okButton = (Button) contentView.findViewById(R.id.okButton);
		
		// Read once when the dialog is built and captured by the click listener below.
		final String notificationId = args.getString(EXTRA_NOTIFICATION_ID);
				
		okButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String pass1 = psw1.getText().toString();
				String pass2 = psw2.getText().toString();
				
				// For example, "abc"/"abc" passes, while ""/"" and "abc"/"abd" both fail and get
				// the same toast.
				if(!TextUtils.isEmpty(pass1) && !TextUtils.isEmpty(pass2) && pass1.equals(pass2))
				{
					// Dismisses before the callback. The cast requires the host activity to
					// implement PasswordResetListener; otherwise it throws ClassCastException.
					dismiss();
					((PasswordResetListener) getActivity()).onResetInitiated(pass1, notificationId);
				} else
				{
					Toast.makeText(getActivity(), R.string.passwords_mismatch, Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(contentView);

		return builder.create();
	}
}
