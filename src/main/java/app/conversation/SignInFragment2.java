/*
 * Sign-in screen with email and password fields. The sign-in button is enabled only while both are
 * non-empty, and pressing it or the keyboard's Done action validates the fields, hides the
 * keyboard, saves the email through presenter and passes both values to the hosting activity
 * through SignInListener. The forgot-password link checks only the email before handing it to the
 * same listener. Each outcome is sent to Analytics, and on creation the email field is prefilled
 * from presenter and focused with the keyboard shown.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.files.ConversationUtils;
import app.injection.InjectionHelper;
import app.prefs.SharedPrefsStorage;
import analytics.Analytics;

public class SignInFragment2 extends BaseFragment {

    /**
     * Package-private so SignInInjector can set it; onCreateView and attemptSignIn read it, so it
     * must be injected by onAttach.
     */
    SharedPrefsStorage presenter;

    private EditText emailField;
    private EditText passwordField;

    // --- Private methods ---

    private SignInListener getListener() {
        // The hosting activity must implement SignInListener, or this cast throws
        // ClassCastException.
        return (SignInListener) getActivity();
    }

    private boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent event) {

        // Returning true consumes only the Done action; other editor actions fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptSignIn();
            return true;
        }

        return false;
    }

    private void onSignInClicked(View view) {
        attemptSignIn();
    }

    private void onForgotClicked(View view) {
        sendPasswordReset();
    }

    private void showKeyboard() {
        // SHOW_IMPLICIT is a request the system may decline.
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(emailField, InputMethodManager.SHOW_IMPLICIT);
    }

    private void sendPasswordReset() {

        String email = emailField.getText().toString();

        // An empty email focuses the field and shows the error instead of calling the listener.
        if (TextUtils.isEmpty(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.sign_in_invalid_email));
            Analytics.trackEvent("Sign in screen", "Sign in view", "forgot password - invalid email");
            return;
        }

        Analytics.trackEvent("Sign in screen", "Sign in view", "forgot password - ok");

        getListener().onForgotPassword(email);
    }

    private void attemptSignIn() {

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Checks run in order, so with both fields empty only the email error is shown.
        if (TextUtils.isEmpty(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.sign_in_invalid_email));
            Analytics.trackEvent("Sign in screen", "Sign in view", "invalid email");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordField.requestFocus();
            passwordField.setError(getString(R.string.sign_in_invalid_password));
            Analytics.trackEvent("Sign in screen", "Sign in view", "invalid password");
            return;
        }

        // The keyboard is hidden before the listener is called.
        ConversationUtils.setSoftInputVisible(requireContext(), false, passwordField);

        // Stored before sign-in so a later onCreateView can prefill the field, whatever the
        // sign-in result.
        presenter.setSignInName(email);

        getListener().onSignIn(email, password);

        // Tracked only after validation passes and the listener returns.
        Analytics.trackEvent("Sign in screen", "Sign in view", "OK");
    }

    // --- Overridden methods ---

    @Override
    public void onAttach(Context context) {
         // Injection runs before super.onAttach so presenter is set before onCreateView reads it.
         InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_sign_in_password, container, false);

        emailField = (EditText) view.findViewById(R.id.sign_in_email);
        passwordField = (EditText) view.findViewById(R.id.sign_in_password);

        View signInButton = view.findViewById(R.id.sign_in_ok);
        View signInLabel = view.findViewById(R.id.sign_in_ok_label);

        // Set before the watcher is added, so this prefill does not run the enable check; the
        // button keeps its layout state until the first edit.
        emailField.setText(presenter.getSignInName());

        TextWatcher textWatcher = new TextWatcher() {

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
                // Example: email "a@b" with an empty password gives false, disabling the button
                // and dimming the label to half opacity.
                boolean valid = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
                signInButton.setEnabled(valid);
                signInLabel.setAlpha(valid ? 1.0f : 0.5f);
            }
        };

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        passwordField.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        signInButton.setOnClickListener(v -> onSignInClicked(v));
        view.findViewById(R.id.sign_in_forgot_password).setOnClickListener(v -> onForgotClicked(v));

        emailField.requestFocus();

        // Show keyboard
        emailField.post(() -> showKeyboard());

        return view;
    }

    /**
     * Implemented by the hosting activity; getListener casts the activity to it.
     */
    public interface SignInListener {
        void onSignIn(String signInName, String password);
        void onForgotPassword(String signInName);
    }
}
