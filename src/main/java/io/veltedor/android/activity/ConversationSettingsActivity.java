/*
 * Shows the settings of one conversation, found in the account's stored conversations from the id
 * extra that launch() sets. A missing or unknown id finishes the screen. When this conversation's
 * settings change, the stored copy is reloaded into the fragment. A reported leave dismisses the
 * progress dialog and, with an id, closes the screen.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.conversation.ConversationSettingsFragment;




import io.veltedor.android.dao.ConversationInfo;

/**
 * Activity to display conversation settings.
 * 
 */

public class ConversationSettingsActivity extends BaseVeltedorActivity {
	/**
	 * The title is a fixed string, so re-applying it after a change leaves it the same.
	 */
	private void applyTitle() {
		setToolbarTitle(getString(R.string.conversation_settings_title));
	}

	/**
	 * Puts the account id and conversation id under the extra keys this screen is started with.
	 * The conversation key is the one onCreate reads.
	 */
	public static void launch(Context context, String accountId,
			String conversationId) {
		Intent intent = new Intent(context,
				ConversationSettingsActivity.class);
		context.startActivity(intent
				.putExtra("veltedor.di.ACCOUNT_ID", accountId)
				.putExtra("io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID",
						conversationId));
	}

	@Override
	public void onLeftConversation(final String convId) {
		super.onLeftConversation(convId);
		logger.log("onConversationLeft() success: " + convId);
		dismissProgress();
		// The progress dialog is always dismissed; the id of the left conversation closes the screen.
		if (!TextUtils.isEmpty(convId))
			finish();
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscreen_container);
		// Both the tag lookup and the add use getFragmentManager(), the framework manager, not the
		// support one. They must stay the same manager so a restored fragment is found by its tag.
		settingsFragment = (ConversationSettingsFragment) getFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT);
		if (settingsFragment == null)
			settingsFragment = new ConversationSettingsFragment();
		if (!TextUtils
				.isEmpty(
						getIntent().getStringExtra(
								"io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID")))
			conversation = currentAccount.getProfileStorage()
					.findConversation(getIntent().getStringExtra(
							"io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID"));
		// settingsFragment cannot be null here, so only a missing or unknown conversation finishes
		// the screen.
		if (settingsFragment != null && conversation != null) {
			// Runs on every create, including on a restored fragment, so it always holds the
			// conversation loaded above.
			settingsFragment.setConversation(conversation);
			// The fragment is added only on a first start; after recreation the manager already
			// holds it under the tag.
			if (savedInstanceState == null)
				getFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container,
								settingsFragment, TAG_FRAGMENT).commit();
		} else {
			logger.log("fragment or conversation not found");
			finish();
		}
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
		applyTitle();
	}

	@Override
	public void onConversationSettingsChanged(final String conversationId) {
		super.onConversationSettingsChanged(conversationId);
		// Changes to other conversations are ignored. A conversation no longer in storage keeps
		// the old copy in place.
		if (conversation != null
				&& conversation.getConversationId().equals(
						conversationId)) {
			ConversationInfo conv = currentAccount.getProfileStorage()
					.findConversation(conversation.getConversationId());
			if (conv != null) {
				this.conversation = conv;
				settingsFragment.setConversation(conv);
				settingsFragment.refresh();
				applyTitle();
			}
		}
	}

	private ConversationSettingsFragment settingsFragment;
	private ConversationInfo conversation;
	private final static String TAG_FRAGMENT = "io.veltedor.android.activity.ConversationSettingsActivity.TAG_FRAGMENT";
}
