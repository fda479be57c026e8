package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;


import conversation.ComposerActivity;

/**
 * Screen shown after the account is confirmed; opens the main view after a
 * short delay.
 */

public class CreateAccountConfirmedActivity extends ComposerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account_confirmed);
		// The main screen opens after 3000 ms, i.e. 3 s. finishAffinity then removes this and the
		// activities below it in the task that share its affinity, so back does not return to the
		// sign-up flow.
		app.postMainDelayed(new Runnable() {
			@Override
			public void run() {
				Intent veltedorIntent = new Intent(CreateAccountConfirmedActivity.this, VeltedorActivity.class);
				veltedorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(veltedorIntent);
				finishAffinity();
			}
		}, 3000L);
	}
}
