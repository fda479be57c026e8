/*
 * Collects an e-mail, name and password, and enables the create button only while all three fields
 * are non-empty. On submit it checks each field and, if all pass, shows a progress dialog, stores
 * the e-mail in PS and sends command 9 to the service. The result arrives in onCreatedAccount,
 * which dismisses that dialog. On success it opens ConfirmAccountActivity with the e-mail and
 * finishes; on failure it shows an alert. The e-mail field is prefilled from PS at startup.
 */
package io.veltedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.dialog.VeltedorAlertDialog;
import io.veltedor.android.dialog.VeltedorProgressDialog;
import io.veltedor.android.storage.PS;

public class CreateAccountActivity extends AbstractLoginActivity {
    private EditText email;
    private EditText password;
    private EditText name;
    private Button createAccountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_account);

        email = (EditText) findViewById(R.id.emailInput);
        password = (EditText) findViewById(R.id.passwordInput);
        name = (EditText) findViewById(R.id.nameInput);
        createAccountButton = (Button) findViewById(R.id.createAccountButton);

        // One watcher is shared by all three fields. After any edit it reads every field again
        // rather than using the edited text it receives.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String emailString = email.getText().toString();
                String pswString = password.getText().toString();
                String nameString = name.getText().toString();

                // TextUtils.isEmpty checks only length, so whitespace-only input still enables the
                // button.
                createAccountButton
                    .setEnabled(!TextUtils.isEmpty(emailString) && !TextUtils.isEmpty(pswString)
                        && !TextUtils.isEmpty(nameString));
            }
        };

        email.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        name.addTextChangedListener(watcher);

        // The keyboard's Done action on the password field submits just like the button. Other
        // actions return false so their default handling still runs.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onCreateAccount(createAccountButton);
                    handled = true;
                }
                return handled;
            }
        });

        // The watcher is already registered, so this prefill runs afterTextChanged. The button
        // stays disabled because name and password are still empty.
        email.setText(PS.getInstance().loadEmail());
    }

    /**
     * Checks run in order: e-mail, then name, then password. Only the first failing field gets
     * focus and an error, and nothing is sent. The request goes out only when all three pass.
     */
    public void onCreateAccount(View v) {
        String emailString = email.getText().toString();
        String passwordString = password.getText().toString();
        String nameString = name.getText().toString();

        if (!validateEmail(emailString)) {
            email.requestFocus();
            email.setError(getString(R.string.invalid_email));
        } else if (TextUtils.isEmpty(nameString)) {
            name.requestFocus();
            name.setError(getString(R.string.invalid_name));
        } else if (TextUtils.isEmpty(passwordString)) {
            password.requestFocus();
            password.setError(getString(R.string.invalid_password));
        } else {
            VeltedorProgressDialog pd = new VeltedorProgressDialog();
            pd.show(getFragmentManager(), DIALOG_PROGRESS);
            // The e-mail is stored before the result is known, so the next visit prefills it even
            // if creation fails.
            PS.getInstance().storeEmail(emailString);

            Bundle params = new Bundle();
            params.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL", emailString);
            params.putString("io.veltedor.android.service.VeltedorService.EXTRA_NAME", nameString);
            params.putString("io.veltedor.android.service.VeltedorService.EXTRA_PASSWORD", passwordString);
            // command 9 creates the account
            sendToService(9, params);
        }
    }

    @Override
    protected void onCreatedAccount(boolean isSuccess) {
        log.debug("onCreatedAccount() " + isSuccess);

        // The dialog is dismissed before branching, so both outcomes close the progress dialog
        // opened in onCreateAccount.
        dismissProgressDialog();

        if (isSuccess) {
            Intent intent = new Intent(this, ConfirmAccountActivity.class);
            // The e-mail is read from the field as it is when the result arrives.
            intent.putExtra(ConfirmAccountActivity.EXTRA_EMAIL, email.getText().toString());
            startActivity(intent);
            finish();
        } else {
            // The failure message reaches the dialog through its arguments bundle under the
            // EXTRA_MESSAGE key.
            VeltedorAlertDialog alertDialog = new VeltedorAlertDialog();
            Bundle args = new Bundle();
            args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE",
                getString(R.string.create_account_failed));
            alertDialog.setArguments(args);
            alertDialog.show(getFragmentManager(), "io.veltedor.android.activity.SignInActivity.DIALOG_ALERT");
        }
    }
}
