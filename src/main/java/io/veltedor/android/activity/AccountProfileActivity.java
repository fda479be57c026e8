/*
 * Shows the account profile screen by placing one AccountProfileFragment in the profile container.
 * The up arrow closes the screen, and the title is set once creation finishes.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.MenuItem;

import app.conversation.AccountProfileFragment;




/**
 * Activity hosting the account profile fragment.
 */

public class AccountProfileActivity extends BaseVeltedorActivity {
	private AccountProfileFragment profileFragment;

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_container);
		// After recreation the fragment manager has already restored the fragment under this tag,
		// so the lookup reuses it. A new instance is added only on a first start, which keeps a
		// second copy out of the container.
		profileFragment = (AccountProfileFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_PROFILE_FRAGMENT);
		if (profileFragment == null)
			profileFragment = new AccountProfileFragment();
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							profileFragment, TAG_PROFILE_FRAGMENT).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setToolbarTitle(getString(R.string.account_profile_title));
	}

	private final static String TAG_PROFILE_FRAGMENT = "io.veltedor.android.activity.AccountProfileActivity.TAG_PROFILE_FRAGMENT";
}
