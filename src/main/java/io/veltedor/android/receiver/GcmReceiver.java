/*
 * Reacts to GCM broadcasts by updating local sync state. For a plain message it raises the stored
 * last activity time and compares the pushed event horizon with the stored one. When the pushed
 * horizon is newer, it starts VeltedorService through a wakeful intent. Send-error and deleted
 * types are only noted in the debug log, and nothing at all happens before sign-in.
 */
package io.veltedor.android.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.log.Log;
import io.veltedor.android.service.VeltedorService;
import io.veltedor.android.storage.PS;

/**
 * Handles GCM pushes only for signed-in users. It moves the stored last activity time forward and
 * starts VeltedorService when the pushed event horizon is ahead of the stored one.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    /**
     * Boolean extra, always true, put on the service start intent so the service can tell that a
     * push caused the start.
     */
    public static final String EXTRA_GCM_MESSAGE = "io.veltedor.android.receiver.GcmReceiver.EXTRA_GCM_MESSAGE";

    private Log log = new Log(this.getClass().getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {

        // Pushes that arrive while signed out are dropped before even their type is logged.
        if (!VeltedorApplication.isSignedIn()) {
            log.debug("onReceive(): not signed in, ignoring!");
            return;
        }

        Bundle extras       = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType  = gcm.getMessageType(intent);
        StringBuilder       builder = new StringBuilder();

        builder.append("Received: ");

        // A push without extras skips every branch and only logs "Received: ".
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                builder.append("MESSAGE_TYPE_SEND_ERROR");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                builder.append("MESSAGE_TYPE_DELETED");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                if (BuildConfig.DEBUG) { // extras are only logged in debug builds
                    for (String key : extras.keySet()) {
                        builder.append(key).append(": ").append(extras.getString(key)).append("; ");
                    }
                }
                // The two values are parsed in separate try blocks, so a bad last_activity_time
                // still lets the horizon check run. Long.valueOf also throws NumberFormatException
                // on a missing (null) key, so that case is logged here too. Example: stored 100
                // and pushed "150" store 150, while pushed "90" leaves 100.
                try {
                    String  lastTimeStr = extras.getString("last_activity_time");
                    Long    lastTime    = Long.valueOf(lastTimeStr);

                    if (lastTime > PS.getInstance().loadLastActivityTime()) {
                        PS.getInstance().storeLastActivityTime(lastTime);
                    }
                } catch (NumberFormatException e) {
                    log.error(e);
                }

                // Example: stored horizon 500 and pushed "501" start the service, while "500" or
                // lower does nothing.
                try {
                    String  horizonStr = extras.getString("event_horizon");
                    Long    horizon = Long.valueOf(horizonStr);

                    if (horizon > PS.getInstance().loadEventHorizon()) {
                        // new events are available on the server, let the service fetch them
                        startService(context);
                    }
                } catch (NumberFormatException e) {
                    log.error(e);
                }
            }
        }
        log.debug("onReceive(): " + builder.toString());
    }

    /**
     * The service is addressed by explicit component name inside this app's package.
     * WakefulBroadcastReceiver holds a wake lock for this intent until completeWakefulIntent is
     * called with it.
     */
    private void startService(Context context) {
        Intent              intent      = new Intent();
        ComponentName       comp        = new ComponentName(context.getPackageName(), VeltedorService.class.getName());

        intent.putExtra(EXTRA_GCM_MESSAGE, true);

        startWakefulService(context, intent.setComponent(comp));
        // Reports success back to the broadcast, which matters for ordered broadcasts.
        setResultCode(Activity.RESULT_OK);
    }
}
