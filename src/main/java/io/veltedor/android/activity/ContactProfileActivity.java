/*
 * Shows one contact's profile in a ContactProfileFragment that takes the launching intent's extras
 * as its arguments. The up arrow closes the screen.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.os.Bundle;
import android.view.MenuItem;

import app.conversation.ContactProfileFragment;



/**
 * Activity to show individual colleague detailed information.
 */

public class ContactProfileActivity extends BaseVeltedorActivity {
	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_container);
		ContactProfileFragment colleagueInfoFragment = (ContactProfileFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_PROFILE_FRAGMENT);
		// Arguments are set only on a newly made fragment; a restored one keeps the arguments it
		// was saved with. Adding happens only on a first start, because after recreation the
		// manager already holds the tagged fragment.
		if (colleagueInfoFragment == null) {
			colleagueInfoFragment = new ContactProfileFragment();
			colleagueInfoFragment.setArguments(getIntent().getExtras());
		}
		if (savedInstanceState == null)
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container,
							colleagueInfoFragment, TAG_PROFILE_FRAGMENT).commit();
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

	private final static String TAG_PROFILE_FRAGMENT = "io.veltedor.android.activity.ContactProfileActivity.TAG_PROFILE_FRAGMENT";
}
