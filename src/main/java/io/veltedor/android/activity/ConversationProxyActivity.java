/*
 * Opens a conversation either for a contact named by a content URI in a VIEW intent or for a
 * conversation id extra. For a URI, it reads the contact id and account name from the first row,
 * switching the last-selected account when the name matches another signed-in account. A contact
 * missing from the label cache is requested as a Contact_Get event, and onContactsStored retries
 * once it is stored. With neither a contact id nor a conversation id extra, the main screen opens
 * instead.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import app.injection.InjectionHelper;
import app.prefs.SharedPrefsStorage;
import app.files.ConversationUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;

import java.util.Collections;

import javax.inject.Inject;

import veltedor.data.event.Contact_Get;

/**
 * Opens a conversation from a contact data URI or a conversation id extra.
 */

public class ConversationProxyActivity extends BaseVeltedorActivity {
	/**
	 * A contact id takes precedence over any conversation id extra. An unknown contact returns
	 * without finishing, leaving the progress layout up until onContactsStored finds it.
	 */
	private void openConversation() {
		logger.log("open()");
		created = false;

		AccountView contact = null;
		if (!TextUtils.isEmpty(accountId)) {
			logger.log("open() accountId: " + accountId);

			// open chat directly by account contact id
			contact = currentAccount.getLabelCache().getContact(accountId);
			if (contact == null) {
				// unknown contact, fetch
				currentAccount.getEventsHelper().addEvents(
						Collections.singletonList(new Contact_Get(accountId)), "request");
				return;
			}
		}

		if (contact != null) {
			app.openConversation2(this, currentAccount.getAccountId(),
					contact);
		} else {
			String conversationId = getIntent()
					.getStringExtra(
							"io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID");
			logger.log("open() conversationId: " + conversationId);

			Intent activityIntent = ConversationUtils
					.createConversationIntent(
							this,
							currentAccount.getAccountId(),
							conversationId);

			// Building with the parent stack puts the conversation's parent activities below it,
			// so back navigates through them.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

			// Add the intents to the TaskStackBuilder
			stackBuilder.addNextIntentWithParentStack(activityIntent);
			startActivities(stackBuilder.getIntents());
		}
		finish();
	}

	@Override
	public void onContactsStored() {
		super.onContactsStored();
		// Other account changes are ignored until the fetched contact is present; a conversation
		// opened by its id waits for no contact.
		if (TextUtils.isEmpty(accountId))
			return;
		AccountView contact = currentAccount.getLabelCache().getContact(accountId);
		if (contact != null)
			openConversation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		InjectionHelper.injectActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		if (VeltedorApplication.hasAccounts()) {
			Uri sourceUri = getIntent().getData();
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())
					&& sourceUri != null) {
				// Column 0 ("data1") becomes the contact id and column 1 the account name; only
				// the first row is read.
				final String[] projection = new String[] { "data1",
						"account_name" };
				Cursor cursor = getContentResolver().query(sourceUri,
						projection, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						accountId = cursor.getString(0);
						String veltedorAccount = cursor.getString(1);
						logger.log("account name: " + veltedorAccount);
						if (!veltedorAccount.equals(currentAccount.getAccount().name)) {
							logger.log("switch account");

							for (AccountSession account : app.getAccounts()) {
								if (account.getAccount().name
										.equals(veltedorAccount)) {
									// The key is written before currentAccount is re-read from
									// app.getCurrentAccount(). With no matching account, the
									// current one is kept.
									prefs.setString(
											"io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT",
											account.getAccountId());
									currentAccount = app.getCurrentAccount();
									break;
								}
							}
						}
					}
					cursor.close();
				}
			}
			// The main screen opens only when there is neither a conversation id extra nor a
			// contact id from the URI.
			if (!getIntent().hasExtra(
					"io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID")
					&& TextUtils.isEmpty(accountId)) {
				created = false;
				Intent intent = new Intent(this, VeltedorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				openConversation();
			}
		}
	}

	@Inject
	SharedPrefsStorage prefs;

	/**
	 * Contact id read from the URI; null or empty means the conversation id path is used.
	 */
	private String accountId;
}
