/*
 * Handles push messages and token refreshes. A message is used only when it comes from the sender
 * compared below and names an account_id the application can resolve. It then records the arrival
 * time, raises the account's last_activity_time, and starts a poll when the pushed event horizon
 * is ahead of the stored one. onNewToken saves the token through prefs, which injection in
 * onCreate fills.
 */
package io.veltedor.android.service;

import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

import java.util.HashMap;
import java.util.Map;

import app.injection.InjectionHelper;
import app.logging.Log2;
import app.logging.Logger;
import app.prefs.SharedPrefsStorage;

public class VeltedorFirebaseMessagingService extends FirebaseMessagingService
{
	private static final Logger log = new Logger("VeltedorFirebaseMessagingService");
	/**
	 * Keyed by account_id; the values come from SystemClock.elapsedRealtime, so they count time
	 * since boot, not wall-clock time.
	 */
	public static Map<String, Long> lastMessageTimes = new HashMap<>();

	SharedPrefsStorage prefs;

	@Override
	public void onCreate() {
		InjectionHelper.injectService(this);
		super.onCreate();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String from = remoteMessage.getFrom();
		Log2.d("From: %s thread: %s", from, Thread.currentThread().getName());
		log.debug("From: " + from);
		if (!"YOUR_FCM_SENDER_ID".equals(from)) {
			return;
		}

		String veltedorUrl;
        Map data = remoteMessage.getData();
        if (data == null || data.size() <= 0) {
        	return;
        }
        log.debug("Message data payload: " + data);
		veltedorUrl = (String)data.get("account_id");
		AccountSession accountDatabase = ((VeltedorApplication)getApplicationContext()).findAccountByDataAccount(veltedorUrl);
		if (accountDatabase == null) {
			log.debug("onMessageReceived(): unknown account_id " + veltedorUrl);
			return;
		}
		lastMessageTimes.put(veltedorUrl, SystemClock.elapsedRealtime());
		log.debug("onMessageReceived(): " + veltedorUrl);
		try {
			// Long.valueOf throws NumberFormatException for a missing (null) or non-numeric value,
			// so a bad field is only logged and the event_horizon block still runs.
			long lastActivityTime = Long.valueOf((String)data.get("last_activity_time"));
			long oldAccountLastActivityTime = accountDatabase.getAccountLong("last_activity_time");
			// Only raises the stored value: with 200 stored, a pushed 150 leaves 200.
			if (lastActivityTime > oldAccountLastActivityTime) {
				accountDatabase.updateAccountLong("last_activity_time", lastActivityTime);
			}
		} catch (NumberFormatException e) {
			log.error(e);
		}
		try {
			long eventHorizon = Long.valueOf((String)data.get("event_horizon"));
			accountDatabase.updateAccountLong("gcm_event_horizon", eventHorizon);
			long oldEventHorizon = accountDatabase.getAccountLong("event_horizon");
			log.debug("onMessageReceived(): oldEventHorizon: " + oldEventHorizon + ", eventHorizon: " + eventHorizon);
			// Example: with event_horizon 100 stored, a pushed 105 starts a poll and a pushed 100
			// does not, though gcm_event_horizon is written either way.
			if (eventHorizon > oldEventHorizon) {
				accountDatabase.startPoll2();
			}
		} catch (NumberFormatException e) {
			log.error(e);
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		log.debug("Refreshed token: " + token);
		prefs.setString("io.veltedor.android.storage.PS.KEY_LAST_FIREBASE_TOKEN", token);
	}
}
