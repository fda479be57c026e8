/*
 * Dialog for entering a new password twice. The notification id comes from the fragment's
 * arguments. When both fields are filled and match, the dialog closes and hands the password and
 * that id to the hosting activity, which must implement ResetPasswordListener.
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


public class ResetPasswordDialog extends BaseDialogFragment {

    private final static String EXTRA_NOTIFICATION_ID = "io.veltedor.android.dialog.ResetPasswordDialog.EXTRA_NOTIFICATION_ID";

    public interface ResetPasswordListener {
        void onResetPassword(String password, String notificationId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_reset_password_dialog, null);
        final EditText passwordInput = (EditText) view.findViewById(R.id.password_input);
        final EditText passwordInputConfirm = (EditText) view.findViewById(R.id.password_confirm_input);
        Button changeButton = (Button) view.findViewById(R.id.change_password_button);
        // The arguments must be set before the dialog is built; a missing key yields a null id.
        final String notificationId = args.getString(EXTRA_NOTIFICATION_ID);
        // The button belongs to the inflated layout rather than the builder, so a failed check can
        // show a toast while the dialog stays open.
        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                String passwordConfirm = passwordInputConfirm.getText().toString();

                // Empty or unequal entries are rejected: "abc" with "abd" shows the mismatch toast
                // and keeps both fields as typed.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm) || !password.equals(passwordConfirm)) {
                    Toast.makeText(getActivity(), R.string.error_password_mismatch, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed before the activity is called, so the listener runs
                // while the dialog is already closing.
                dismiss();
                ((ResetPasswordListener) getActivity()).onResetPassword(password, notificationId);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }
}
