/*
 * Runs a background loop that keeps the signed-in session in sync with the server. Each pass
 * either resends one queued failed request or sends a long-poll request. The records in the
 * response's stream are grouped by type and turned into provider transactions, which are committed
 * in one batch. The event horizon is stored after a successful commit, and the UI, notifications
 * and widget are refreshed. Failures back off linearly through delay(). handleGCM and
 * onConnectionRestored wake the thread from its sleeps by interrupting it, and the GCM wakeful
 * intent is shared under this object's lock.
 */
package io.veltedor.android.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.http.HttpResp;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.Transaction;
import io.veltedor.android.receiver.GcmReceiver;
import io.veltedor.android.request.BaseRequest;
import io.veltedor.android.request.ConfigureProfileRequest;
import io.veltedor.android.request.DeleteAvatarRequest;
import io.veltedor.android.request.DeleteContactDialogRequest;
import io.veltedor.android.request.PollRequest;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;
import io.veltedor.android.widget.VeltedorWidgetProvider;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongPollThread extends Thread {

	/**
	 * Values compared against each record's "mk_rec_type" field to route it to the matching
	 * manager.
	 */
	public static final String TYPE_CONV = "conv";
	public static final String TYPE_HOOK = "hook";
	public static final String TYPE_FILE = "file";
	public static final String TYPE_REQUEST = "request";
	public static final String TYPE_MESSAGE = "message";
	public static final String TYPE_CONTACT = "contact";
	public static final String TYPE_PRESENCE = "activity";
	
	/**
	 * Bounds for the linear back-off in delay(): it starts at 30 s and grows by 30 s per failure
	 * up to 15 min.
	 */
	private static final long MAX_RETRY_INTERVAL = 1000 * 60 * 15;
	private static final long MIN_RETRY_INTERVAL = 1000 * 30;
	
	private Log log;
	private VeltedorApplication veltedorApp;
	private HttpHelper httpHelper;
	/**
	 * Last known network state. It is passed into each PollRequest and cleared on any connection
	 * or request failure.
	 */
	private boolean hasNetwork;
	
	/**
	 * Kept so that signOut can cancel the poll currently in flight; only doPoll assigns it.
	 */
	private PollRequest req;
	private long currentRetryInterval;
	/**
	 * Pending GCM wakeful intent, guarded by synchronized(this). It is completed after the next
	 * poll finishes.
	 */
	private Intent gcmIntent;
	
	public LongPollThread(VeltedorApplication application, HttpHelper httpHelper) {
		this.log = new Log(getClass().getSimpleName());
		this.hasNetwork = true;
		this.currentRetryInterval = MIN_RETRY_INTERVAL;
		setPriority(Thread.MIN_PRIORITY);
		
		this.httpHelper = httpHelper;
		this.veltedorApp = application;
	}
	
	@Override
	public void run() {
		// Loops forever; queued retries always take precedence over polling, so one retry is sent
		// per pass until the queue is empty.
		while (true) {
			if (VeltedorApplication.isSignedIn()) {
				
				if (httpHelper.getRetryQueue().size() > 0) {
					log.debug("Retrying previously failed request...");
					doRetry();
				} else {
					int lastResultsCount = doPoll();
					
					final Intent tmpIntent;
					// Takes and clears the pending intent under the lock so that a handleGCM call
					// arriving concurrently is neither lost nor completed twice.
					synchronized (this) {
						tmpIntent = gcmIntent;
						gcmIntent = null;
					}
					if (tmpIntent != null) {
						GcmReceiver.completeWakefulIntent(tmpIntent);
					}
					
					// An empty poll waits 2 s before polling again. The sleep is TIMED_WAITING, so
					// onConnectionRestored can cut it short.
					if (lastResultsCount == 0) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {}
					}
				}
			}
		}
	}
	
	/**
	 * Tells every placed instance of the widget that its list data changed.
	 */
	private void updateWidget() {
		AppWidgetManager awm = AppWidgetManager.getInstance(veltedorApp);
		int appWidgetIds[] = awm.getAppWidgetIds(new ComponentName(veltedorApp, VeltedorWidgetProvider.class));
        awm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list);
	}
	
	private void doRetry() {
		BaseRequest req = null;
		// Removes the head of the queue before sending, so a failed retry is dropped rather than
		// re-queued; only the back-off is applied. The queue was checked as non-empty by run().
		RetryRequest retryRequest = httpHelper.getRetryQueue().poll();
		
		// Type 4 rebuilds the profile request from the signed-in account's stored contact. An
		// interval of "default" is sent as null.
		if (retryRequest.getType() == 4) {
			ContactDao contact = 
					veltedorApp.getContactsManager().getContact(PS.getInstance().loadAccountId());
			String grantEmailInterval = null;
			if(contact.getMkEmailInterval() != null && !contact.getMkEmailInterval().equals("default")){
				grantEmailInterval = contact.getMkEmailInterval();
			}
			
			
			req = new ConfigureProfileRequest(contact.getDisplayName(), 
					contact.getPhone(),grantEmailInterval, true, 
					contact.isFullPrivacy());
			
		} else if (retryRequest.getType() == 7) {
			req = new DeleteAvatarRequest();
		} else if (retryRequest.getType() == 8) {
			req = new DeleteContactDialogRequest(retryRequest.getStringData());
		}
		
		// do the request, on fail skip
		if (req != null) {
			HttpResp resp = httpHelper.doRequest(req);
			if (resp != null && resp.getResponseCode() == 200) {
				// A successful retry response is applied like any other stream, with its header,
				// but without touching the event horizon.
				handelGeneralResponse(resp);
			} else {
				delay();
			}
		}
		
	}
	
	private int doPoll() {
		int lastResultsCount = 0;
		
		if (!Utils.hasConnection(veltedorApp)) {
			hasNetwork = false;
			veltedorApp.setHasNetwork(false);
			delay();
		} else {
			// The previous network state is passed along with the poll, so the request built after
			// an outage carries false.
			req = new PollRequest(hasNetwork);
			HttpResp resp = httpHelper.doRequest(req);

			if (resp != null && resp.getResponseCode() == 200) {
				hasNetwork = true;
				veltedorApp.setHasNetwork(true);

				JSONArray results = resp.getList("stream");
				
				// A progress below 1 is reported as a whole percentage, e.g. 0.427 becomes 42
				// after truncation; a missing or complete value resets syncing to 0.
				if (resp.has("sync_progress") && resp.getDouble("sync_progress") < 1) {
					int syncLevel = (int)(resp.getDouble("sync_progress") * 100);
					log.debug("sync level: " + syncLevel);
					veltedorApp.setSyncing(syncLevel);
				} else {
					veltedorApp.setSyncing(0);
				}
				
				if (resp.has("limit_time")) {
					PS.getInstance().storeMsgLimitTime(resp.getLong("limit_time"));
				}

				// This is the only caller that passes the server's event_horizon and asks for it
				// to be stored.
				lastResultsCount = handleStream(null, results, resp.getLong("event_horizon"), true);

				// Only a successful poll resets the back-off, so failed retries keep growing it
				// until a poll succeeds.
				currentRetryInterval = MIN_RETRY_INTERVAL;
			} else if (resp != null && resp.getResponseCode() == 401) {
				// invalidate session
				PS.getInstance().clearData();
				veltedorApp.signOut();
				
				Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
				intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 2);
				LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
			} else {
				hasNetwork = false;
				veltedorApp.setHasNetwork(false);
				delay();
			}
		}
		
		return lastResultsCount;
	}
	
	/**
	 * Applies a response's header record and stream without storing an event horizon, and does
	 * nothing when signed out.
	 */
	public void handelGeneralResponse(HttpResp resp) {
		JSONArray response = resp.getList("stream");
		JSONObject header = resp.getJSONObject("header");

		if (VeltedorApplication.isSignedIn()) {
			handleStream(header, response, 0, false);
		}
	}
	
	/**
	 * Applies a bare record list the same way, without a header or horizon update.
	 */
	public void handelList(JSONArray jsonArray) {
		if (VeltedorApplication.isSignedIn()) {
			handleStream(null, jsonArray, 0, false);
		}
	}
	
	
	/**
	 * Sleeps for the current interval, then adds 30 s, capped at 15 min. For example 30 s, then 60
	 * s, 90 s, and so on up to 900 s, after which it stays at 900 s. If interrupted, the increment
	 * is skipped, so the next failure waits the same interval.
	 */
	private void delay() {
		try {
			log.debug("request failed. retry in: " + (currentRetryInterval / 1000) + " seconds");
			Thread.sleep(currentRetryInterval);
			if (currentRetryInterval < MAX_RETRY_INTERVAL) {
				currentRetryInterval += MIN_RETRY_INTERVAL;
			} else {
				currentRetryInterval = MAX_RETRY_INTERVAL;
			}
		} catch (InterruptedException e) {
			log.debug("delay() interrupted");
		}
	}

	/**
	 * Runs under the application's input sync lock. The optional header is routed directly; stream
	 * items are grouped by type, processed in a fixed order and committed as one batch. The return
	 * value is the stream length when a stream is given, or 1 for a header alone.
	 */
	private int handleStream(JSONObject header, JSONArray jsonArray, long evH, boolean updateEventHorizon) {
		int lastResultsCount = 0;
	
		boolean commitFailed = false;
		synchronized (veltedorApp.getInputSyncLock()) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();
			Vector<String> conversationIds = new Vector<String>();
			
			if (header != null) {
				lastResultsCount++;
				try {
					String type = header.getString("mk_rec_type");
					
					// converting the object into array
					JSONArray arr = new JSONArray();
					arr.put(header);
					
					if (type.equals(TYPE_CONV)) {
						transactions.addAll(processConversations(arr));
						String conversationId = header.getString("conversation_id");
						if (!TextUtils.isEmpty(conversationId)) {
							conversationIds.add(conversationId);
						}
					} else if (type.equals(TYPE_MESSAGE)) {
						transactions.addAll(processMessages(arr));
					} else if (type.equals(TYPE_CONTACT)) {
						transactions.addAll(processContacts(arr));
					} else if (type.equals(TYPE_PRESENCE)) {
						transactions.addAll(processPresence(arr));
					} else if (type.equals(TYPE_HOOK)) {
						transactions.addAll(processHooks(arr));
					} else if (type.equals(TYPE_FILE)) {
						transactions.addAll(processFiles(arr));
					} else if (type.equals(TYPE_REQUEST)) {
						transactions.addAll(processRequests(arr));
					}
				} catch (JSONException err) {
					log.error(err);
				}
			}
			
			if (jsonArray != null) {
				// Overwrites the header's count. Items with unknown or unreadable types are still
				// counted but produce no transaction.
				lastResultsCount = jsonArray.length();
				JSONArray convList = new JSONArray();
				JSONArray msgList = new JSONArray();
				JSONArray contactList = new JSONArray();
				JSONArray presenceList = new JSONArray();
				JSONArray filesList = new JSONArray();
				JSONArray hooksList = new JSONArray();
				JSONArray requestsList = new JSONArray();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						
						String type = jsonItem.getString("mk_rec_type");
						if (type.equals(TYPE_CONV)) {
							convList.put(jsonItem);
							
							String conversationId = jsonItem.getString("conversation_id");
							if (!TextUtils.isEmpty(conversationId)) {
								conversationIds.add(conversationId);
							}
						} else if (type.equals(TYPE_MESSAGE)) {
							msgList.put(jsonItem);
						} else if (type.equals(TYPE_CONTACT)) {
							contactList.put(jsonItem);
						} else if (type.equals(TYPE_PRESENCE)) {
							presenceList.put(jsonItem);
						} else if (type.equals(TYPE_HOOK)) {
							hooksList.put(jsonItem);
						} else if (type.equals(TYPE_FILE)) {
							filesList.put(jsonItem);
						} else if (type.equals(TYPE_REQUEST)) {
							requestsList.put(jsonItem);
						}
					} catch (JSONException e) {
						log.error(e);
					}
				}
				
				// Transactions are appended in this fixed order regardless of the order the items
				// arrived in: requests, presence, contacts, conversations, hooks, files, then
				// messages.
				transactions.addAll(processRequests(requestsList));
				transactions.addAll(processPresence(presenceList));
				transactions.addAll(processContacts(contactList));
				transactions.addAll(processConversations(convList));
				transactions.addAll(processHooks(hooksList));
				transactions.addAll(processFiles(filesList));
				transactions.addAll(processMessages(msgList));
			
				// A zero horizon on a poll deletes all provider data and in-memory state before
				// the batch is committed, so the batch rebuilds the store from empty.
				if (updateEventHorizon && evH == 0) {
					// in this case it means we need to start fresh,
					// as the horizon has been removed
					clean();
				}
				
				try {
					commitTransactions(transactions);
		
					// The horizon is stored only after the commit returns, so a failed commit
					// leaves the previously stored horizon in place.
					if (updateEventHorizon) {
						PS.getInstance().storeEventHorizon(evH);
					}
					
					log.debug("updating " + conversationIds.size() + " inbox messages");
					for (String conversationId : conversationIds) {
						veltedorApp.getConversationsManager().onInboxUpdated(conversationId, false);
					}
					
				} catch (Exception e) {
					if (BuildConfig.DEBUG) {
						for (Transaction t : transactions) {
							log.debug(t);
						}
					}
					log.error(e);
					
					// Only poll batches trigger a back-off on failure; retries and general
					// responses just log the error.
					if (updateEventHorizon) {
						commitFailed = true;
					}
				}
				
				if (transactions.size() > 0) {
					veltedorApp.getConversationsManager().sortConvs();
					
					notifyConversationList();
				}
				
				if (lastResultsCount > 0) {
					NotificationService.notify(veltedorApp);
				}
			}
			// The widget is refreshed on every call, even when nothing changed.
			updateWidget();
		}
		// The back-off runs after the lock is released, so other users of the input lock are not
		// blocked during the sleep.
		if (commitFailed) {
			delay();
		}
		return lastResultsCount;
	}
	
	/**
	 * Sends the whole list to the provider's "transaction" call in one Bundle; an empty list makes
	 * no provider call.
	 */
	private void commitTransactions(ArrayList<Transaction> transactions) {
		log.debug("commitTransactions(): " + transactions.size() + " changes to database");	
		if (transactions.size() > 0) {
		    Bundle b = new Bundle();
		    b.putSerializable("io.veltedor.android.provider.VeltedorProvider.EXTRA_TRANSACTIONS", transactions);
		    veltedorApp.getContentResolver().call(VeltedorProvider.Conversation.CONTENT_URI, "transaction", null, b);
		    
		    log.debug("commitTransactions() done");
		}
	}

	/**
	 * Each process wrapper below skips its manager call for an empty array and returns an empty
	 * list.
	 */
	private ArrayList<Transaction> processConversations(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processConversations() start: " + arr.length());
			transactions.addAll(veltedorApp.getConversationsManager().processConversations(arr));
			log.debug("processConversations() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processMessages(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processMessages() start: " + arr.length());
			transactions.addAll(veltedorApp.getMessagesManager().processMessages(arr));
			log.debug("processMessages() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processContacts(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processContacts() start: " + arr.length());
			transactions.addAll(veltedorApp.getContactsManager().processContacts(arr));
			log.debug("processContacts() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processHooks(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processHooks() start: " + arr.length());
			transactions.addAll(veltedorApp.getHooksManager().processHooks(arr));
			log.debug("processHooks() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processFiles(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processFiles() start: " + arr.length());
			transactions.addAll(veltedorApp.getFilesManager().processFilesV2(arr));
			log.debug("processFiles() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processRequests(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processRequests() start: " + arr.length());
			
			// Items without "client_req_id" throw, are logged and skipped. IDs matching neither
			// prefix produce no transaction.
			for (int i = 0; i < arr.length(); i++) {

				try {
					JSONObject jsonItem = arr.getJSONObject(i);
					String requestId = jsonItem.getString("client_req_id");
					
					if (!TextUtils.isEmpty(requestId) && requestId.startsWith("5858f2a0")) {
						// send message done
						String where = "request_id = ?";
						String[] whereArgs = new String[] {requestId};
												
						// Clears the pending-send columns on message rows matching this request id
						// and stamps last_edit_time in seconds.
						ContentValues cv = new ContentValues();
						cv.putNull("dirty_type");
						cv.putNull("message_status");
						cv.putNull("original_uri");
						cv.putNull("plain_message");
						cv.putNull("retry_count");
						cv.putNull("request_id");
						cv.putNull("from_msg_number");
						cv.put("last_edit_time", System.currentTimeMillis() / 1000);
						
						Transaction t = new Transaction(VeltedorProvider.Message.CONTENT_URI, 4, where, whereArgs, cv);
						transactions.add(t);
					} else if (!TextUtils.isEmpty(requestId) && requestId.startsWith("68f412d4")) {
						// create conv done
						transactions.add(veltedorApp.getConversationsManager().processRequest(requestId));
					}
					
				} catch (JSONException e) {
					log.error(e);
				}
			}
			
			log.debug("processRequests() end");
		}
		return transactions;
	}
	
	private ArrayList<Transaction> processPresence(JSONArray arr) {
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		if (arr.length() > 0) {
			log.debug("processPresence() start: " + arr.length());
			for (int i = 0; i < arr.length(); i++) {
				try {
					JSONObject json = arr.getJSONObject(i);
					Transaction t = handlePresenceUpdate(json);
					// Presence records that carry no join number yield null and add nothing to the
					// batch.
					if (t != null) {
						transactions.add(t);
					}
				} catch (JSONException e) {
					log.error(e);
				}
			}
			log.debug("processPresence() end");
		}
		return transactions;
	}
	
	private void notifyConversationList() {
		log.debug("notifyConversationList()");
		Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
		intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 3);
		LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
	}
	
	private void clean() {
		log.debug("clean()");
		
		veltedorApp.getContentResolver().delete(VeltedorProvider.Everything.CONTENT_URI, null, null);
		
		// wipe memory state
		veltedorApp.startFreshMemoryState();
		// refresh all the UI
		veltedorApp.onUiStarted();
	}
	
	/**
	 * Needs both conversation_id and account_id; otherwise nothing is broadcast and null is
	 * returned. Each valid record is broadcast to the UI with code 17, with a writing expiry 40 s
	 * from now, whether or not it also yields a transaction.
	 */
	private Transaction handlePresenceUpdate(JSONObject jsonItem) throws JSONException {
		Presence presence = new Presence();
		
		if (!jsonItem.isNull("conversation_id")) {
			presence.setConversationId(jsonItem.getString("conversation_id"));
			
			if (!jsonItem.isNull("account_id")) {
				presence.setAccountId(jsonItem.getString("account_id"));
				
				if (!jsonItem.isNull("is_writing")) {
					presence.setWriting(jsonItem.getBoolean("is_writing"));
				}
				
				if (!jsonItem.isNull("edit_message_nr")) {
					presence.setEditMessageNr(jsonItem.getLong("edit_message_nr"));
				}
				
				if (!jsonItem.isNull("read_message_nr")) {
					presence.setReadMessageNr(jsonItem.getLong("read_message_nr"));
				}

				presence.setWritingExpires(System.currentTimeMillis() + 40000L);
				
				Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
				intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 17);
				intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA_SERIALIZABLE", presence);
				LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
				
				// Only a join number produces a membership transaction for the batch.
				if (!jsonItem.isNull("join_message_nr")) {
					long joinNumber = jsonItem.getLong("join_message_nr");
					return veltedorApp.getConversationsManager()
						.getMembersManager().processActivity(presence.getAccountId(), presence.getConversationId(), joinNumber);
				}
				
			}
		}
		return null;
	}
	
	/**
	 * Keeps at most one pending wakeful intent: an earlier one not yet completed is completed
	 * before being replaced. The thread is then woken so the poll runs immediately.
	 */
	public void handleGCM(Intent intent) {
		log.debug("handleGCM() " + getState());
		
		synchronized (this) {
			if (gcmIntent != null) {
				GcmReceiver.completeWakefulIntent(gcmIntent);
			}
			gcmIntent = intent;
		}
		onConnectionRestored();
	}
	
	/**
	 * Cancels only the most recent poll request; queued retries are left untouched.
	 */
	public void signOut() {
		if (req != null) {
			req.cancel();
		}
	}
	
	/**
	 * Interrupts only while the thread is in a timed wait, which cuts short delay() or the 2 s
	 * idle sleep; a thread busy in a request is left alone.
	 */
	public void onConnectionRestored() {
		if (getState() == Thread.State.TIMED_WAITING) {
			log.debug("thread sleeping, interrupt");
			interrupt();
		}
	}
	
}
