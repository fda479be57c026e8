/*
 * Mirrors the "member" table, which holds pairs of conversation id and account id, in an in-memory
 * list loaded by the constructor. updateMembers adds or removes each account of a JSON array for
 * one conversation in both the list and the table. The getters and findMember read the list under
 * its lock. setJoinMessageNr writes the join message number to both stores, while removeMembersOf
 * clears a conversation from the list only.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import app.db.TableHelper;
import app.db.tables.MemberTable;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * All of the members are always kept in cached list.
 * 
 */
public class MemberManager {
	private final List<MemberTable> members;
	private Logger log;
	private VeltedorApplication app;
	private AccountSession database;
	private Handler handler;

	public MemberManager(VeltedorApplication app, AccountSession database) {
		log = new Logger(getClass().getSimpleName());
		log.debug("initializing data: members start");
		this.app = app;
		this.database = database;
		handler = new Handler(Looper.getMainLooper());

		members = new ArrayList<MemberTable>();

		Cursor cursor = database.getMemoryCache().queryAll("member");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MemberTable member = TableHelper.fromCursor(cursor,
						MemberTable.class);
				if (member != null)
					members.add(member);
			}
			cursor.close();
		}

		log.debug("initializing data: members end");
	}

	/**
	 * Deletes the table row first, then the first list entry with the same pair. A pair absent
	 * from the list still has its row deleted.
	 */
	private void removeMember(String accountId, String conversationId) {
		database.getMemoryCache()
				.delete("member",
						"conversation_id = ? AND account_id = ?",
						new String[] { conversationId,
								accountId });
		synchronized (members) {
			for (int i = 0; i < members.size(); i++) {
				MemberTable member = members.get(i);
				if (member.conversationId.equals(conversationId)
						&& member.accountId.equals(accountId)) {
					members.remove(i);
					break;
				}
			}
		}
	}

	private void addMember(String accountId, String conversationId) {
		MemberTable member = new MemberTable();
		member.accountId = accountId;
		member.conversationId = conversationId;
		// A failed insert is ignored and rowId stays unset. The pair is then added to the list
		// only when findMember has no entry for it, so repeated adds do not duplicate list
		// entries.
		try {
			member.rowId = database.getMemoryCache().insertObject(member);
		} catch (Exception e) {
			// the row may already be stored
		}
		if (findMember(conversationId, accountId) == null) {
			synchronized (members) {
				members.add(member);
			}
		}
	}

	/**
	 * Returns a new list holding the cached MemberTable objects themselves, so changes to an
	 * element show up in the cache.
	 */
	public List<MemberTable> getMembers(String conversationId) {
		List<MemberTable> memberList = new ArrayList<MemberTable>();
		synchronized (members) {
			for (MemberTable member : members) {
				if (member.conversationId.equals(conversationId))
					memberList.add(member);
			}
		}
		return memberList;
	}

	public List<String> getAccountIds(String conversationId) {
		List<String> accountIdList = new ArrayList<String>();
		synchronized (members) {
			for (MemberTable member : members) {
				if (member.conversationId.equals(conversationId))
					accountIdList.add(member.accountId);
			}
		}
		return accountIdList;
	}

	/**
	 * Counts by building the full filtered list.
	 */
	public int countMembers(String conversationId) {
		return getMembers(conversationId).size();
	}

	public MemberTable findMember(String conversationId, String accountId) {
		synchronized (members) {
			for (MemberTable member : members) {
				if (member.conversationId.equals(conversationId)
						&& member.accountId.equals(accountId))
					return member;
			}
		}
		return null;
	}

	public void setJoinMessageNr(String accountId, String conversationId,
			long messageNr) {
		// The table row is updated even when the pair is not in the list.
		MemberTable member = findMember(conversationId, accountId);
		if (member != null)
			member.joinMessageNr = messageNr;
		String[] filter = new String[] { conversationId, accountId };
		ContentValues row = new ContentValues();
		row.put("join_message_nr", messageNr);
		database.getMemoryCache().update("member", row,
				"conversation_id = ? AND account_id = ?", filter);
	}

	/**
	 * isLeft removes every account in the array, otherwise each is added; an unreadable entry is
	 * logged and skipped.
	 */
	public synchronized void updateMembers(JSONArray accountIds,
			String conversationId, boolean isLeft) {
		for (int j = 0; j < accountIds.length(); j++) {
			try {
				String accountId = accountIds.getString(j);
				if (isLeft)
					removeMember(accountId, conversationId);
				else
					addMember(accountId, conversationId);
			} catch (JSONException e) {
				log.error(e);
			}
		}
	}

	public void removeMembersOf(String conversationId) {
		synchronized (members) {
			for (int i = 0; i < members.size(); i++) {
				// Stepping i back after a removal rechecks the element that shifted into slot i.
				// For example, [X,X,Y] for X removes index 0 twice and keeps Y. The member table
				// is not changed.
				if (members.get(i).conversationId.equals(conversationId)) {
					members.remove(i);
					i--;
				}
			}
		}
	}
}
