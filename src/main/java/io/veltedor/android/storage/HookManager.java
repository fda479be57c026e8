/*
 * Keeps every row of the "hook" table in an in-memory list, loaded once by the constructor, and
 * applies server updates to both the list and the table. saveHooks feeds the JSON entries one at a
 * time to saveHook, which deletes, merges or creates a hook. findHook searches the list by key.
 * The list has its own lock, separate from the manager lock that serializes whole batches.
 */
package io.veltedor.android.storage;

import android.database.Cursor;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import app.db.TableHelper;
import app.db.tables.HookTable;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * All of the hooks are always kept in cached list.
 * 
 */
public class HookManager {
	private final List<HookTable> hooks;
	private Logger log;
	private VeltedorApplication app;
	private AccountSession database;

	public HookManager(VeltedorApplication app, AccountSession database) {
		log = new Logger(getClass().getSimpleName());
		log.debug("initializing data: hooks start");
		this.app = app;
		this.database = database;

		hooks = new ArrayList<HookTable>();

		// Rows that TableHelper maps to null are skipped; a null cursor leaves the list empty.
		Cursor cursor = database.getMemoryCache().queryAll("hook");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HookTable hook = TableHelper.fromCursor(cursor, HookTable.class);
				if (hook != null)
					hooks.add(hook);
			}
			cursor.close();
		}

		log.debug("initializing data: hooks end");
	}

	private HookTable saveHook(JSONObject data) {
		try {
			String hookKey = data.getString("hook_key");
			HookTable hook = findHook(hookKey);
			boolean isNew = hook == null;
			// A deletion removes the table row even for a key not in the list. It returns the
			// cached hook, or null if there was none, so unknown deletions are absent from
			// saveHooks' result.
			if (!data.isNull("is_deleted") && data.getBoolean("is_deleted")) {
				if (hook != null) {
					synchronized (hooks) {
						hooks.remove(hook);
					}
				}
				database.getMemoryCache().delete("hook",
						"hook_key = ?",
						new String[] { hookKey });
				return hook;
			}
			if (isNew) {
				hook = new HookTable();
				hook.hookKey = hookKey;
			}
			// Only keys that are present and non-null are written, so an existing hook keeps its
			// earlier values for absent keys.
			if (!data.isNull("conversation_id"))
				hook.conversationId = data.getString("conversation_id");
			if (!data.isNull("account_id"))
				hook.accountId = data.getString("account_id");
			if (!data.isNull("hook_name"))
				hook.hookName = data.getString("hook_name");
			if (!data.isNull("hook_url"))
				hook.hookUrl = data.getString("hook_url");
			if (!data.isNull("is_active"))
				hook.isActive = data.getBoolean("is_active") ? 1L : 0L;
			if (!data.isNull("avatar_urls"))
				hook.avatarUrls = data.getString("avatar_urls");
			// Updates first and inserts only when no row matched, which also covers a row that
			// exists in the table but was new to the list.
			if (database.getMemoryCache().updateObject(hook, "hook_key = ?",
					new String[] { hookKey }) == 0)
				database.getMemoryCache().insertObject(hook);
			// A new hook joins the list only after its fields are set and its row is written.
			if (isNew) {
				synchronized (hooks) {
					hooks.add(hook);
				}
			}
			return hook;
		} catch (JSONException e) {
			log.error(e);
			return null;
		}
	}

	public HookTable findHook(String hookKey) {
		synchronized (hooks) {
			for (HookTable hook : hooks) {
				if (hook.hookKey.equals(hookKey))
					return hook;
			}
		}
		return null;
	}

	/**
	 * An interrupt returns the hooks saved so far; an unreadable entry is logged and skipped.
	 */
	public synchronized List<HookTable> saveHooks(JSONArray hooks) {
		List<HookTable> hookList = new ArrayList<HookTable>();
		for (int i = 0; i < hooks.length(); i++) {
			if (Thread.currentThread().isInterrupted())
				return hookList;
			try {
				HookTable hook = saveHook(hooks.getJSONObject(i));
				if (hook != null)
					hookList.add(hook);
			} catch (JSONException e) {
				log.error(e);
			}
		}
		return hookList;
	}

}
