/*
 * Shows the account-confirmation text for the e-mail passed in the launching intent, colors the
 * e-mail inside that text, and declares no action bar while marking itself as a sign-in screen.
 */
package io.veltedor.android.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import io.veltedor.android.R;

public class ConfirmAccountActivity extends BaseVeltedorActivity {

    public static final String EXTRA_EMAIL = "io.veltedor.android.activity.ConfirmAccountActivity.EXTRA_EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_confirm_account);

        TextView text = (TextView) findViewById(R.id.confirmText);

        // The launching intent must carry EXTRA_EMAIL in its extras.
        String email = getIntent().getExtras().getString(EXTRA_EMAIL);

        String textString = getString(R.string.account_confirmed_text, new Object[] { email});
        Spannable coloredText = new SpannableString(textString);

        int start = textString.indexOf(email);
        int end = textString.indexOf(email) + email.length();

        coloredText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionbar_bg)), start, end, 0);

        text.setText(coloredText);
    }
    
    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean isSignInScreen() {
        return true;
    }
}
