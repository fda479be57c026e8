/*
 * Shows the purchase screen. When it is opened from the trial-end notification, it stores a flag
 * so that the notification is not shown again and records an analytics event.
 */
package io.veltedor.android.activity;

import android.os.Bundle;

import io.veltedor.android.R;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.storage.PS;

public class InAppPurcaseActivity extends BaseVeltedorActivity {
	public static final String EXTRA_FROM_TRIAL_END_NOTIFICATION = "io.veltedor.android.activity.InAppPurcaseActivity.EXTRA_FROM_TRIAL_END_NOTIFICATION";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_app_purchase);

		if (getIntent().hasExtra(EXTRA_FROM_TRIAL_END_NOTIFICATION)) {
			log.debug("started from trial end notification");
			// The flag and the event happen only on the first creation, not again after a
			// rotation.
			if (savedInstanceState == null) {
				PS.getInstance().storeDoNotShowTrialEndNotification(true);

				Track.event("subscriptions", "Trial end notification", "opened");
			}
		}
	}

}
