/*
 * Shows the member list of one conversation, looked up in the account's stored conversations by
 * the id extra that launch() sets. A missing or unknown id finishes the screen. The title comes
 * from the fragment's header resource when it has one, else from the conversation. When this
 * conversation's settings change, it is reloaded, the list refreshed and the title re-applied.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.conversation.MemberListFragment;



import io.veltedor.android.dao.ConversationInfo;

/**
 * Activity to display member list of conversation.
 * 
 */

public class ConversationMembersActivity extends BaseVeltedorActivity {
	/**
	 * A header resource id of 0 means the fragment has no header of its own.
	 */
	private void applyTitle() {
		if (membersFragment.getHeaderResId() != 0)
			setToolbarTitle(getString(membersFragment.getHeaderResId()));
		else
			setTitleFromConversation(conversation);
	}

	/**
	 * Puts the account id and conversation id under the extra keys this screen is started with.
	 * The conversation key is the one onCreate reads.
	 */
	public static void launch(Context context, String accountId,
			String conversationId) {
		Intent intent = new Intent(context, ConversationMembersActivity.class);
		context.startActivity(intent
				.putExtra("veltedor.di.ACCOUNT_ID", accountId)
				.putExtra("io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID",
						conversationId));
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscreen_container);
		membersFragment = (MemberListFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT);
		if (membersFragment == null)
			membersFragment = new MemberListFragment();
		if (!TextUtils
				.isEmpty(
						getIntent().getStringExtra(
								"io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID")))
			conversation = currentAccount.getProfileStorage()
					.findConversation(getIntent().getStringExtra(
							"io.veltedor.android.activity.ConversationSubScreenActivity.EXTRA_CONVERSATION_ID"));
		// membersFragment cannot be null at this point, so the conversation decides. It stays null
		// when the id extra is empty or not found in storage.
		if (membersFragment != null && conversation != null) {
			// setConversation runs on every create, including on a restored fragment, so the
			// fragment always gets the conversation loaded here.
			membersFragment.setConversation(conversation);
			if (savedInstanceState == null)
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container,
								membersFragment, TAG_FRAGMENT).commit();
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
	public void onConversationSettingsChanged(String conversationId) {
		super.onConversationSettingsChanged(conversationId);
		// Changes to other conversations are ignored. If the conversation is no longer in storage,
		// the old copy is kept.
		if (conversation != null
				&& conversation.getConversationId().equals(
						conversationId)) {
			ConversationInfo conv = currentAccount.getProfileStorage()
					.findConversation(conversation.getConversationId());
			if (conv != null) {
				this.conversation = conv;
				membersFragment.setConversation(conv);
				membersFragment.refreshContent();
				applyTitle();
			}
		}
	}

	private MemberListFragment membersFragment;
	private ConversationInfo conversation;
	private final static String TAG_FRAGMENT = "io.veltedor.android.activity.ConversationMembersActivity.TAG_FRAGMENT";
}
