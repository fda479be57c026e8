/*
 * Caches, per conversation id, one message loaded from the "message" table, and lets callers mark
 * an entry stale so the next read reloads it. getMessage uses a fresh entry if one exists.
 * Otherwise it finds the conversation through getProfileStorage and loads its message with
 * loadMessage. invalidateMessage only sets the flag.
 */
package io.veltedor.android.storage;

import android.database.Cursor;

import com.google.gson.Gson;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.MessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Keeps one message per conversation, reloaded from the database once the
 * entry is marked stale.
 * 
 */
public class MessageCache {
	private final AccountSession database;
	private final Gson userContext;

	private final HashMap<String, CacheEntry> entries;

	private class CacheEntry {
		private MessageDao message;
		private boolean stale;
	}

	public MessageCache(AccountSession database, Gson userContext) {
		entries = new HashMap<String, CacheEntry>();
		this.database = database;
		this.userContext = userContext;
	}

	/**
	 * Reads only the first row whose message_nr equals convn.getLastEditTime() and whose
	 * conversation_id equals convn.getConversationId(). Returns null when the list is empty
	 * after prepareMessages.
	 */
	private MessageDao loadMessage(ConversationInfo convn) {
		List<MessageDao> messages = new ArrayList<MessageDao>();
		String[] rowFilter = new String[] { convn.getConversationId(),
				String.valueOf(convn.getLastEditTime()) };
		Cursor cursor = database.getMemoryCache()
				.query("message", null,
						"conversation_id = ? AND message_nr = ?", rowFilter);
		if (cursor != null) {
			if (cursor.moveToFirst())
				messages.add(DataHelper.readMessage(cursor, userContext));
			cursor.close();
		}
		// The list goes to collectPendingMessages with the conversation, and whatever is first
		// afterwards is the result.
		database.getEventsHelper().collectPendingMessages(messages, convn, null, false, true);
		if (messages.size() > 0)
			return messages.get(0);
		return null;
	}

	public MessageDao getMessage(String conversationId) {
		CacheEntry cacheEntry;
		// The map lock covers only the lookup and the put. Loading runs unlocked, so two threads
		// may load at once, and the later put wins.
		synchronized (entries) {
			cacheEntry = entries.get(conversationId);
		}
		if (cacheEntry != null && !cacheEntry.stale)
			return cacheEntry.message;
		ConversationInfo convn = database.getProfileStorage().findConversation(
				conversationId);
		if (convn != null) {
			cacheEntry = new CacheEntry();
			cacheEntry.message = loadMessage(convn);
		}
		// convn is tested first because cacheEntry is still null when there was no entry and no
		// conversation. A null message is never cached, so such a conversation reloads on every
		// call and a stale entry stays stale.
		if (convn != null && cacheEntry.message != null) {
			synchronized (entries) {
				entries.put(conversationId, cacheEntry);
			}
			return cacheEntry.message;
		}
		return null;
	}

	/**
	 * An id with no cached entry is ignored.
	 */
	public void invalidateMessage(String conversationId) {
		synchronized (entries) {
			CacheEntry cacheEntry = entries.get(conversationId);
			if (cacheEntry != null)
				cacheEntry.stale = true;
		}
	}

}
