/*
 * Keeps an in-memory cache of hooks read from the provider and turns JSON hook records into
 * transactions, updating that cache as it goes. init must run first: until it sets initiated,
 * getHook always returns null and storeHook leaves the cache alone, only building transactions.
 * init and processHooks hold the application's input sync lock. storeHook holds this instance's
 * lock, and getHook locks the Vector it reads.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HookDao;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.Transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HooksManager {

	private Log log = new Log(getClass().getSimpleName());
	private VeltedorApplication context;	
	/**
	 * Volatile so that the list swapped in by init is seen by getHook, which reads it outside the
	 * input sync lock.
	 */
	private volatile Vector<HookDao> hooks;
	private volatile boolean initiated = false;
	
	public HooksManager(VeltedorApplication context){
		this.context = context;
		this.hooks = new Vector<HookDao>();
		
	}
	
	public void init() {
		synchronized (this.context.getInputSyncLock()) {
			// Rows are loaded into a fresh Vector and swapped in afterwards, so readers never see
			// a half-filled list.
			Vector<HookDao> loaded = new Vector<HookDao>();
			
			Cursor cur = context.getContentResolver().query(VeltedorProvider.Hooks.CONTENT_URI, null, null, null, null);
			if (cur !=null) {
				while(cur.moveToNext()) {
					HookDao hook = DataHelper.hook(cur);
					loaded.add(hook);
				}
				cur.close();
			}
			
			hooks = loaded;
			initiated = true;
		}
	}
	public ArrayList<Transaction> processHooks(JSONArray array) {
		synchronized (this.context.getInputSyncLock()) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();
			
			for (int i=0; i<array.length(); i++) {
				try {
					JSONObject jsonHook = array.getJSONObject(i);
					
					Transaction trans = storeHook(jsonHook);
					// storeHook returns null after a JSON error, and such records add no
					// transaction.
					if (trans!=null) transactions.add(trans);
					
				} catch (JSONException e) {
					log.error(e);
				}		
			}
			
			return transactions;
		}
	}

	public HookDao getHook(String hookKey){
		if (this.initiated){
			// A local copy keeps the lock and the iteration on the same Vector even if init swaps
			// the field meanwhile.
			Vector<HookDao> current = this.hooks;
			synchronized (current) {
				Iterator<HookDao> iterator = current.iterator();
				while (iterator.hasNext()){
					HookDao hook = iterator.next();
					// This is a linear scan that returns the first hook whose key matches.
					if (hook.getHookKey().equals(hookKey)) return hook;
				}
			}
		}
		return null;
	}
	
	public Transaction storeHook(JSONObject jsonHook) {
		synchronized (this) {
			int operation = 1;
			
			Uri uri = VeltedorProvider.Hooks.CONTENT_URI;
			ContentValues cv = null;
			
			try {
				String hookKey = jsonHook.getString("hook_key");

				HookDao hook = this.getHook(hookKey);
				// An unknown key gets a cache entry holding only its key, and the fields below
				// fill it in. This happens before the deletion check, so a deletion for an unknown
				// key adds the entry and then removes it again.
				if (this.initiated && hook == null){
					hook = new HookDao();
					hook.setHookKey(hookKey);
					this.hooks.add(hook);
				}
				
				String where = "hook_key = ?";
				String[] whereParams = new String[1];
				whereParams[0] = hookKey;
				
				// A missing or null is_deleted counts as not deleted.
				if (!jsonHook.isNull("is_deleted") && jsonHook.getBoolean("is_deleted")) {
					if (hook != null) this.hooks.remove(hook);
					return new Transaction(uri, 3, where, whereParams, null);
				} else {

					cv = new ContentValues();
					
					cv.put("hook_key", hookKey);
					
					if (!jsonHook.isNull("conversation_id")) {
						String conversationID = jsonHook.getString("conversation_id");
						cv.put("conversation_id", conversationID);
						// The cached object is changed here directly, in step with the values put
						// in cv, not through the transaction.
						if (hook != null) hook.setConversationId(conversationID);
					}
					
					if (!jsonHook.isNull("account_id")) {
						String accountID = jsonHook.getString("account_id");
						cv.put("account_id", accountID);
						if (hook != null) hook.setAccountId(accountID);
					}
					
					if (!jsonHook.isNull("hook_name")) {
						String hookName = jsonHook.getString("hook_name");
						cv.put("hook_name", hookName);
						if (hook != null) hook.setHookName(hookName);
					}
					
					if (!jsonHook.isNull("hook_url")) {
						String hookUrl = jsonHook.getString("hook_url");
						cv.put("hook_url", hookUrl);
						if (hook != null) hook.setHookUrl(hookUrl);
					}
					
					if (!jsonHook.isNull("is_active")) {
						boolean isActive = jsonHook.getBoolean("is_active");
						cv.put("is_active", isActive ? 1 : 0);
						if (hook != null) hook.setActive(isActive);
					}
					
					if (!jsonHook.isNull("avatar_urls")) {
						String avatarUrls = jsonHook.getString("avatar_urls");
						cv.put("avatar_urls", avatarUrls);
						if (hook != null) hook.setAvatarUrls(avatarUrls);
					}
					
					// operation is never changed from its initial value. The transaction carries
					// the same hook_key where clause as the deletion path.
					return new Transaction(uri, operation, where, whereParams, cv);
				}
			} catch (JSONException e) {
				log.error(e);
			}
			// Reached after a JSON error. A key-only hook already added to the cache above stays
			// there.
			return null;
		}
	}
}
