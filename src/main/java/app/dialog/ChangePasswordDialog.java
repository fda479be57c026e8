/*
 * Collects the current password and a new password typed twice, checks them on the device, then
 * shows a progress dialog and asks the sync manager to make the change. The outcome arrives later
 * through onPasswordChangeEnded, which removes the progress dialog and either closes this dialog
 * or shows the error. Both steps find the progress dialog only through PROGRESS_TAG, so showing
 * and dismissing must use the same tag.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.files.ConversationUtils;

/** Dialog for changing account password. */
public class ChangePasswordDialog extends BaseDialogFragment {
	
	////////////////////////////////////////////////////////////////////////
	// Business logic
	////////////////////////////////////////////////////////////////////////

	@Override
	public void onPasswordChangeEnded(String errorMessage) {
		// The progress dialog is looked up by tag rather than kept in a field, so it is found even
		// if it was recreated; when none is showing, the null check skips the dismiss.
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG);
		if(fragment != null) {
			((DialogFragment)fragment).dismiss();
		}
		
		// A null or empty error message counts as success: this dialog closes and a confirmation
		// toast appears. Any other text is shown as it is, and the dialog stays open so the user
		// can try again.
		if(TextUtils.isEmpty(errorMessage)) {
			dismiss();
			Toast.makeText(getActivity(), R.string.password_changed, Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View convertView = View.inflate(getActivity(), R.layout.dialog_change_password, null);
		final EditText currentPasswordField = (EditText)convertView.findViewById(R.id.current_password);
		final EditText newPasswordField = (EditText)convertView.findViewById(R.id.new_password);
		final EditText confirmPasswordField = (EditText)convertView.findViewById(R.id.confirm_password);
		
		Button changeButton = (Button)convertView.findViewById(R.id.change_password_button);
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentPassword = currentPasswordField.getText().toString();
				String newPassword = newPasswordField.getText().toString();
				String confirmPassword = confirmPasswordField.getText().toString();
				
				// validate
				if(TextUtils.isEmpty(currentPassword)) {
					currentPasswordField.requestFocus();
					currentPasswordField.setError(getString(R.string.field_required));
					return;
				}
				if(TextUtils.isEmpty(newPassword)) {
					newPasswordField.requestFocus();
					newPasswordField.setError(getString(R.string.field_required));
					return;
				}
				if(TextUtils.isEmpty(confirmPassword)) {
					confirmPasswordField.requestFocus();
					confirmPasswordField.setError(getString(R.string.field_required));
					return;
				}
				
				// passwords do not match
				if(!newPassword.equals(confirmPassword)) {
					Toast.makeText(getActivity(), R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// show progress
				ConversationUtils.showDialog(new LoadingDialogFragment(), getActivity().getSupportFragmentManager(), PROGRESS_TAG);
				
				// perform the change
				repository.getSyncManager().changePassword(currentPassword, newPassword);
				
				// analytics
				Analytics.trackEvent("Account profile screen", "Change password", "");
			}
		});		
	
		// No builder buttons are added; the layout's own change button drives the flow, and the
		// dialog closes on success or when the user backs out.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(convertView);
		
		return builder.create();
	}
	
	////////////////////////////////////////////////////////////////////////
	// Private/protected
	////////////////////////////////////////////////////////////////////////
	
	/** Tag for progress dialog. */
	private final String PROGRESS_TAG = "io.veltedor.android.dialog.ChangePasswordDialog.DIALOG_PROGRESS";
}
