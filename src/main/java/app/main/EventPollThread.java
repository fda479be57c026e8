/*
 * Background thread that, while running and the session is signed in, either replays one queued
 * failed API request or polls the session's event stream on each pass. A poll sends the stored
 * event horizon, where zero means the first poll. After a 200 reply it switches to long polling
 * with a 120 s timeout, feeds the returned stream to the outbox, and refreshes notifications and
 * the home-screen widget when events arrive. Failures sleep in 30 s steps capped at 15 min, and a
 * 401 removes the account. restartPoll resets the backoff and wakes a timed sleep; stopPoll2 ends
 * the loop and cancels the pending poll.
 */
package app.main;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.TrafficStats;
import android.os.PowerManager;
import android.text.TextUtils;

import api.request.ApiRequest;
import api.request.ConfigureAccountRequest;
import api.request.DeleteAvatarRequest;
import api.request.PollRequest;
import api.request.UnlistContactRequest;

import app.download.HttpClient;
import app.download.HttpResponse;
import app.files.ConversationUtils;
import app.prefs.SharedPrefsStorage;

import veltedor.data.event.Account_SetDeviceToken;

import app.logging.Logger;

import io.veltedor.android.R;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.storage.KeyValueStore;
import io.veltedor.android.sync.EventsHelper;
import io.veltedor.android.widget.VeltedorWidgetProvider;

import org.json.JSONArray;

/**
 * Thread that handles the incoming events. Uses a simple queue to perform
 * ordinary API requests in the background.
 */
public class EventPollThread extends Thread {
   /**
    * Most recent poll request, kept so stopPoll2 can cancel it from another thread.
    */
   private PollRequest pollRequest;
   private AccountSession syncStore;
   private final KeyValueStore storage;
   private final SharedPrefsStorage preferences;

   private Logger logger = new Logger(getClass().getSimpleName());
   private final EventsHelper eventsHelper;
   private HttpClient requestQueue;
   /**
    * False means a short poll. It is set true after a 200 reply and reset on no connection, on an
    * error reply while running, and in restartPoll.
    */
   private boolean longPolling = false;
   /**
    * Sleep length used by backoff. It grows by 30000 ms per failure until it reaches exactly
    * 900000 ms, and it is reset to 30000 ms after a successful poll or by restartPoll.
    */
   private long retryDelayMs = 30000L; // 30 seconds
   private VeltedorApplication application;
   /**
    * Volatile so that a write from stopPoll2 on another thread is seen by run()'s loop check.
    */
   private volatile boolean running = true;
   private PowerManager powerManager;
   /**
    * Partial wake lock that keeps the CPU on during a poll. It is acquired in run() and
    * restartPoll, and released after each poll and by a 30 s timer.
    */
   private PowerManager.WakeLock wakeLock;

   public EventPollThread(VeltedorApplication application,
                          AccountSession storage,
                          HttpClient requestQueue,
                          SharedPrefsStorage preferences,
                          KeyValueStore store,
                          EventsHelper eventsHelper) {
      super();

      this.syncStore = storage;
      this.storage = store;
      this.eventsHelper = eventsHelper;
      setPriority(Thread.MIN_PRIORITY);
      this.requestQueue = requestQueue;
      this.application = application;
      this.preferences = preferences;

      this.powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
      this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "veltedor:VeltedorWakeLock");
   }

   /**
    * Compares the token saved in shared preferences with the one in the key-value store and queues
    * an Account_SetDeviceToken event when they differ; an empty preference token does nothing. The
    * stored value is not written here, so each loop pass queues the event again while the two
    * still differ.
    */
   private synchronized void syncFirebaseToken() {
      final String token = this.preferences.getStringValue("io.veltedor.android.storage.PS.KEY_LAST_FIREBASE_TOKEN");
      if (TextUtils.isEmpty(token)) return;
      String storedToken = storage.get("veltedor.firebase_token");
      if (!token.equals(storedToken)) {
         logger.info("FireBase token updated: " + token);
         // fire firebase event
         eventsHelper.addEvent2(new Account_SetDeviceToken("android", token),
               "request");
      }
   }

   /**
    * Sleeps for the retry delay and increases it for the next time.
    */
   private void backoff() {
      // Example: successive failures sleep 30 s, 60 s, 90 s and so on up to 900 s. An interrupt
      // from restartPoll ends the sleep early and skips the increase.
      try {
         logger.info("request failed. retry in: " + (retryDelayMs / 1000) + " seconds");

         Thread.sleep(retryDelayMs);
         // increase the retry delay, but to a maximum of 15 minutes
         if (retryDelayMs < 900000) {
            retryDelayMs += 30000;
         } else {
            retryDelayMs = 900000;
         }
      } catch (InterruptedException e) {
         logger.info("delay() interrupted");
      }
   }


   /**
    * Perform profile polling. Process the event stream that is retrieved from the API.
    */
   private int doPoll2() {
      logger.info("doPoll()");
      if (!ConversationUtils.isNetworkConnected(application)) {
         logger.info("no connection");
         longPolling = false;

         application.setNotificationsEnabled(false);
         backoff();
         return 0;
      }

      boolean firstPoll = false;
      // A stored horizon of 0 marks the first poll. It is passed to processStream and triggers the
      // push-subscription sync after success.
      long eventHorizon = syncStore.getAccountLong("event_horizon");
      if (eventHorizon == 0) {
         firstPoll = true;
      }

      pollRequest = new PollRequest(longPolling, eventHorizon);
      pollRequest.putTicket(syncStore.getTicket());
      pollRequest.setTicket(syncStore.getCookie());
      // Only long polls get the 120000 ms timeout; a short poll sets no timeout here.
      if (longPolling) {
         pollRequest.setTimeout(120000);
      }

      HttpResponse response = requestQueue.execute(pollRequest);
      if (response != null && response.getStatusCode() == 200) {
         logger.info("long poll response");
         // A successful reply makes the next request a long poll.
         longPolling = true;

         application.setNotificationsEnabled(true);

         JSONArray stream = response.getArrayValue("stream");
         long newEventHorizon = response.getLong("event_horizon");
         // The new horizon and the stream go to the outbox together. The count() of the result
         // decides whether to notify and is also the return value.
         final int count = syncStore.getOutbox().processStream(null, stream, newEventHorizon, true, true,
               firstPoll).count();
         application.setSyncEnabled(false);
         if (count > 0) {
            // new messages show as notifications, and the home-screen widget re-reads its rows
            syncStore.getNotificationService().notifyUnread();
            AppWidgetManager widgets = AppWidgetManager.getInstance(application);
            widgets.notifyAppWidgetViewDataChanged(widgets.getAppWidgetIds(new ComponentName(application, VeltedorWidgetProvider.class)), R.id.list);
         }
         // reset retry delay
         retryDelayMs = 30000L;
         if (firstPoll) {
            // refresh push notification subscriptions after first full sync
            syncStore.getPushHelper().performInitialSync();
         }
         return count;
      } else if (response != null && response.getStatusCode() == 401) {
         // sign in error, just clear the account
         logger.info("doPoll(): sign in error");
         // After the account is removed, returning 0 sends run() back to its isSignedIn() loop
         // check.
         application.removeAccount(syncStore.getAccountId());
         EventBus.getInstance().clearSignIn(syncStore.getAccountId());
         return 0;
      } else {
         logger.info("doPoll(): error. running: " + running);
         // When stopPoll2 has cleared running, a failure does not back off, so run() reaches its
         // loop check without sleeping.
         if (running) {
            longPolling = false;
            application.setNotificationsEnabled(false);
            backoff();
         }
      }
      return 0;
   }


   /**
    * Perform any failed request.
    */
   private void retryFailedRequest() {

      RetryRequest retryItem = requestQueue.getRetryQueue().poll();
      ApiRequest retryRequest = null;
      if (retryItem.getType() == 4) {
         AccountView accountView = syncStore.getLabelCache().getSelfContact();
         // a "default" email interval is sent as none
         String deviceToken = accountView.getMkEmailInterval() != null && !accountView.getMkEmailInterval().equals
               ("default")
               ? accountView.getMkEmailInterval() : null;
         retryRequest = new ConfigureAccountRequest(accountView.getDisplayName(), accountView.getPhone(), deviceToken,
               true,
               accountView.isFullPrivacy(), true, accountView.isNewsletterDisabled());
      } else if (retryItem.getType() == 7) {
         retryRequest = new DeleteAvatarRequest();
      } else if (retryItem.getType() == 8) {
         String accountId = retryItem.getStringData();
         retryRequest = new UnlistContactRequest(accountId);
      }

      if (retryRequest != null) {
         HttpResponse response = requestQueue.execute(retryRequest);
         if (response != null && response.getStatusCode() == 200) {
            // success
            syncStore.getOutbox().parseResponse(response);
         } else {
            // failed again, backoff and try later
            backoff();
         }
      }
   }

   /**
    * Releases only while the lock is held, because the 30 s timer or an earlier poll may already
    * have released it. Release errors are logged, not thrown.
    */
   private void releaseWakeLock() {
      if (wakeLock.isHeld()) {
         try {
            wakeLock.release();
         } catch (Exception e) {
            logger.error(e);
         }
      }
   }

   /**
    * Schedules releaseWakeLock 30 s after acquiring, so the lock is dropped even if run() does not
    * release it first.
    */
   private void acquireWakeLock() {
      wakeLock.acquire();

      // auto-release wake lock after max time
      application.postBackgroundDelayed(new Runnable() {

         @Override
         public void run() {
            releaseWakeLock();
         }

      }, 30L * 1000L);
   }

   public boolean isRunning() {
      return running;
   }

   public void shutdown() {
      stopPoll2();
   }

   /**
    * To restart the poll again.
    */
   public void restartPoll() {
      logger.info("startPoll(): " + getState());
      // reset retry count
      retryDelayMs = 30000L;
      // try short poll first
      longPolling = false;

      acquireWakeLock();

      // if timed sleep interrupt to run the poll again
      if (getState() == Thread.State.TIMED_WAITING) {
         logger.info("thread sleeping, interrupt");
         interrupt();
      }
   }


   public void stopPoll2() {
      logger.info("stopPoll()");
      // run() ends at its next loop check; a thread already sleeping in backoff finishes that
      // sleep first, since nothing here interrupts it.
      running = false;

      if (pollRequest != null) {
         pollRequest.cancel();
      }
   }

   @Override
   public void run() {
         // Tags this thread's network traffic with 2 for TrafficStats accounting.
         TrafficStats.setThreadStatsTag(2);
      logger.info("run()");

      if (VeltedorApplication.hasAccounts()) {
         // automatically pick up wake lock when profiles exist
         acquireWakeLock();
      }
      // An interrupted sleep just falls through to the next loop check, which is how restartPoll
      // wakes the thread early.
      InterruptedException interrupted;
      // Pause after a poll that returned no events.
      long sleepMills = 2000L;
      // A screen or dialog that starts while an account is being removed can start a thread for
      // its signed-out session; that thread ends here instead of polling with the ended session.
      while (running && syncStore.isSignedIn()) {
         logger.info("run() running");

         // Without accounts, the thread idles in 1 s sleeps instead of polling.
         if(VeltedorApplication.hasAccounts()) {
            syncFirebaseToken();

            // Queued failed requests come first: while any remain, each pass replays one instead
            // of polling.
            if (requestQueue.getRetryQueue().size() > 0) {
               logger.info("Retrying previously failed request...");
               retryFailedRequest();
            } else {
               int changes = doPoll2();
               // The lock is released after every poll, whatever the result; only restartPoll
               // acquires it again while the thread runs.
               releaseWakeLock();

               // A poll that returned events loops straight into the next poll without sleeping.
               if (changes == 0) {
                  logger.info("no results");
                  // With no active UI, an empty poll ends the thread: stopPoll2 clears running,
                  // the 2 s sleep still happens, and then the loop exits.
                  if (!application.isUiActive()) {
                     logger.info("stop poll, ui not active");
                     stopPoll2();
                  }

                  try {
                     sleep(sleepMills);
                  } catch (InterruptedException e) {
                     interrupted = e;
                  }
               }
            }
         } else {
            try {
               sleep(1000);
            } catch (InterruptedException e) {
               interrupted = e;
            }
         }

      }

   }
}
