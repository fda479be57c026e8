/*
 * Collects e-mail, name and password for a new account and passes them to the hosting activity. A
 * single text watcher keeps the submit button enabled only while all three fields have text, and
 * both the button and the password field's editor action run the same validation. Valid input goes
 * to the activity through CreateAccountListener.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import analytics.Analytics;



public class SignUpFragment extends BaseFragment
{
    /**
     * Must be implemented by the hosting activity; it receives the e-mail, the name and the
     * password, in that order.
     */
    public static interface CreateAccountListener
    {

        public abstract void onAccountSubmitted(String s, String s1, String s2);
    }


    private View submitButton;
    private EditText emailInput;
    private EditText nameInput;
    private EditText passwordInput;

    public SignUpFragment()
    {
    }

    /**
     * Casts the host activity on each call, so a host that does not implement the interface fails
     * at submit time.
     */
    private CreateAccountListener getListener()
    {
        return (CreateAccountListener)getActivity();
    }

    private boolean isValidEmail(String s)
    {
        return !TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Checks e-mail, then name, then password and stops at the first failure, focusing that field
     * and showing its error. Example: a valid e-mail with an empty name and an empty password
     * marks only the name. Note the listener gets the name before the password.
     */
    private void submitSignUp()
    {
        String s = emailInput.getText().toString();
        String s1 = passwordInput.getText().toString();
        String s2 = nameInput.getText().toString();
        if(!isValidEmail(s))
        {
            Analytics.trackEvent("Sign in screen", "Create account view", "invalid email");
            emailInput.requestFocus();
            emailInput.setError(getString(R.string.error_invalid_email));
        } else
        if(TextUtils.isEmpty(s2))
        {
            Analytics.trackEvent("Sign in screen", "Create account view", "invalid name");
            nameInput.requestFocus();
            nameInput.setError(getString(R.string.error_invalid_name));
        } else
        if(TextUtils.isEmpty(s1))
        {
            Analytics.trackEvent("Sign in screen", "Create account view", "invalid password");
            passwordInput.requestFocus();
            passwordInput.setError(getString(R.string.error_invalid_password));
        } else
        {
            Analytics.trackEvent("Sign in screen", "Create account view", "OK");
            getListener().onAccountSubmitted(s, s2, s1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View root = (ViewGroup)layoutinflater.inflate(R.layout.fragment_sign_up, viewgroup, false);
        emailInput = (EditText)root.findViewById(R.id.email_input);
        passwordInput = (EditText)root.findViewById(R.id.password_input);
        nameInput = (EditText)root.findViewById(R.id.name_input);
        submitButton = root.findViewById(R.id.create_account_button);
        final View submitLabel = root.findViewById(R.id.create_account_label);
        // The submit button is enabled only when all fields are filled in
        TextWatcher textwatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable)
            {
                String s = emailInput.getText().toString();
                String s1 = passwordInput.getText().toString();
                String s2 = nameInput.getText().toString();
                boolean enabled;
                if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2))
                    enabled = true;
                else
                    enabled = false;
                submitButton.setEnabled(enabled);
                // A disabled button also dims its label to half opacity.
                submitLabel.setAlpha(enabled ? 1.0F : 0.5F);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2)
            {
            }
        };
        emailInput.addTextChangedListener(textwatcher);
        passwordInput.addTextChangedListener(textwatcher);
        nameInput.addTextChangedListener(textwatcher);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
            {
                // Only editor action id 6 submits and is consumed; any other action falls through
                // to default handling.
                if(i == 6)
                {
                    submitSignUp();
                    return true;
                } else
                {
                    return false;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                submitSignUp();
            }
        });
        emailInput.requestFocus();
        // The keyboard request is posted so it runs after the focus change above has been applied.
        emailInput.post(new Runnable() {

            @Override
            public void run()
            {
                ((InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        return root;
    }
}
