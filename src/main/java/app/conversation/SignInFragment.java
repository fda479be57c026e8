/*
 * Builds a sign-in form with email and password fields. Actions are forwarded to the hosting
 * activity, which must implement SignInListener. Sign-in and password reset first check for empty
 * input, mark the first empty field with an error, and send an analytics event for every outcome.
 * A shared TextWatcher enables the sign-in button only while both fields hold text. On success the
 * email is saved through the injected SharedPrefsStorage before the listener is called.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.files.ConversationUtils;
import app.injection.InjectionHelper;
import app.prefs.SharedPrefsStorage;
import analytics.Analytics;

public class SignInFragment extends BaseFragment {

    /**
     * Implemented by the hosting activity. Every button in this form ends in one of these calls.
     */
    public interface SignInListener {

        void onSignIn(String email, String password);
        void onForgotPassword(String email);
        void onCancel();
        void onHelp();
        void onSignUp();
    }

    private SignInListener getListener()
    {
        // Casts the current activity each time, so an activity that does not implement
        // SignInListener throws ClassCastException on the first action.
        return (SignInListener)getActivity();
    }

    private EditText emailField;
    private EditText passwordField;

    private void onSignUpClick(View v)
    {
        getListener().onSignUp();
    }

    private void onBackClick(View v)
    {
        // The back button calls onHelp.
        getListener().onHelp();
    }

    private void onHelpClick(View v) {
        // The help button calls onCancel.
        getListener().onCancel();
    }

    /**
     * Attempt to sign in with the entered email and password.
     * If a field is empty, the error is presented and no sign-in
     * attempt is made.
     */
    private void attemptSignIn() {
        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Email is checked before password, so with both empty only the email field gets focus and
        // the error.
        if (TextUtils.isEmpty(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.error_email_required));
            Analytics.trackEvent("Sign in screen", "Sign in view", "invalid email");
        } else if (TextUtils.isEmpty(password)) {
            passwordField.requestFocus();
            passwordField.setError(getString(R.string.error_password_required));
            Analytics.trackEvent("Sign in screen", "Sign in view", "invalid password");
        } else {
            // The keyboard is hidden and the email is stored as the sign-in name before the
            // listener runs.
            ConversationUtils.setSoftInputVisible(requireActivity(), false, passwordField);
            presenter.setSignInName(email);
            getListener().onSignIn(email, password);
            Analytics.trackEvent("Sign in screen", "Sign in view", "OK");
        }
    }

    private boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only the Done action signs in and is consumed by returning true; other actions fall
        // through to default handling. This path does not depend on the button's enabled state.
        if (id == EditorInfo.IME_ACTION_DONE) {
            attemptSignIn();
            return true;
        }
        return false;
    }

    private void sendPasswordReset()
    {
        String email = emailField.getText().toString();

        // A reset needs only the email; the password field is not checked.
        if (TextUtils.isEmpty(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.error_email_required));
            Analytics.trackEvent("Sign in screen", "Sign in view", "forgot password - invalid email");
        } else {
            Analytics.trackEvent("Sign in screen", "Sign in view", "forgot password - ok");
            getListener().onForgotPassword(email);
        }
    }

    private void onSignInClick(View v)
    {
        attemptSignIn();
    }

    private void onForgotPasswordClick(View v)
    {
        sendPasswordReset();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so presenter is set before attemptSignIn can use
        // it.
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    SharedPrefsStorage presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_sign_in, container, false);
        emailField = (EditText)v.findViewById(R.id.email_input);
        passwordField = (EditText)v.findViewById(R.id.password_input);
        View signInButton = v.findViewById(R.id.sign_in_button);
        View signInLabel = v.findViewById(R.id.sign_in_label);

        // enables the sign-in button only when both fields are filled
        TextWatcher textChangeListener;
        textChangeListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                // For example, an email with an empty password gives enable false: the button is
                // disabled and the label drops to half opacity. The state changes only after text
                // edits, so until the first edit the button keeps its layout state.
                boolean enable = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
                signInButton.setEnabled(enable);
                signInLabel.setAlpha(enable ? 1.0f : 0.5f);
            }
        };
        // The same watcher is on both fields, so an edit in either field checks both values again.
        emailField.addTextChangedListener(textChangeListener);

        passwordField.addTextChangedListener(textChangeListener);

        ConversationUtils.<View>findView(v, R.id.sign_up_button).setOnClickListener((View vv) -> onSignUpClick(vv));
        ConversationUtils.<View>findView(v, R.id.back_button).setOnClickListener((View vv) -> onBackClick(vv));
        ConversationUtils.<View>findView(v, R.id.help_button).setOnClickListener((View vv) -> onHelpClick(vv));
        passwordField.setOnEditorActionListener((TextView t, int i, KeyEvent e) -> onEditorAction(t, i, e));
        signInButton.setOnClickListener((View vv) -> onSignInClick(vv));
        v.findViewById(R.id.forgot_password_button).setOnClickListener((View vv) -> onForgotPasswordClick(vv));

        return v;
    }
}
