/*
 * Drives the app's Firebase messaging service directly, built through Robolectric, by calling
 * onMessageReceived and onNewToken. It checks what the app does with those pushes: polling the
 * test server, posting a notification per conversation, and catching up when connectivity returns.
 * Progress is read from two account values: event_horizon, how far the app has polled, and
 * gcm_event_horizon, the horizon announced by the latest accepted push. Going offline is simulated
 * by swapping the ConnectivityManager's active network info, and coming back by broadcasting
 * CONNECTIVITY_ACTION.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.service.VeltedorFirebaseMessagingService;

/**
 * Push messages as Firebase hands them to the app's messaging service, the notifications they lead
 * to, and the network coming back (the CONNECTIVITY_CHANGE broadcast to ConnectivityReceiver).
 */
public class PushTest extends AppTest {

    /**
     * The sender the app accepts pushes from; pushes with any other from value start no poll, as
     * pushesFromAnotherSenderOrForAnUnknownAccountStartNoPoll checks.
     */
    private static final String SENDER = "YOUR_FCM_SENDER_ID";

    private VeltedorFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUpDevice() {
        // Grants the notification permission so posting is not blocked, and builds the one service
        // instance that receives every push and token in a test.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.buildService(VeltedorFirebaseMessagingService.class).create().get();
    }

    /** What Firebase delivers: a data message from the sender, for the account at the horizon. */
    private void push(String from, String accountId, long eventHorizon) {
        // Packs the fields of a data message into a bundle, which is then handed to the service as
        // Firebase would.
        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("account_id", accountId);
        data.putString("event_horizon", String.valueOf(eventHorizon));
        // The last activity time is sent in seconds, the current milliseconds divided by 1000.
        data.putString("last_activity_time", String.valueOf(System.currentTimeMillis() / 1000));
        service.onMessageReceived(new RemoteMessage(data));
    }

    private String bobWritesToAnn(String annId, String topic, String text) throws Exception {
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"p1\","
                        + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[\"" + annId + "\"]}}]}");
        // The (?s) flag lets .* span line breaks in the reply, so only the captured conversation
        // id is left.
        String convId = reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
        bobWritesIn(convId, text);
        return convId;
    }

    private AccountSession ann() {
        return app.getCurrentAccount();
    }

    /**
     * Notifications are looked up by the conversation id as tag and Ann's account index as id; the
     * one-slot array carries the found notification out of the condition lambda.
     */
    private Notification awaitNotification(String convId) throws InterruptedException {
        Notification[] found = new Notification[1];
        await(() -> (found[0] = shadowOf(notifications).getNotification(convId, ann().getAccountIndex())) != null);
        return found[0];
    }

    @Test
    public void aPushPollsAndTheNewMessageShowsAsANotificationThatOpensTheConversation() throws Exception {
        String annId = signInAnn();
        String convId = bobWritesToAnn(annId, "Release", "Ship it today");
        // The new token is handed over before the push, so the poll the push starts can register
        // it.
        service.onNewToken("token-ann-1");

        // The push announces the server's current horizon, which is ahead of the app's, so the app
        // polls.
        push(SENDER, annId, server.eventHorizon());
        Notification notification = awaitNotification(convId);
        assertTrue(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString().contains("Release"));
        assertTrue(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString().contains("Ship it today"));
        assertTrue(ann().getAccountLong("event_horizon") > 0);
        // The poll the push started also registered the new token with the server.
        await(() -> "token-ann-1".equals(server.deviceToken("ann@example.com")));

        // A tap opens the conversation, and opening it takes the notification away.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertNotNull(stack);
        // The content intent carries a stack of intents, and its last one is the intent that opens
        // the conversation.
        Intent tap = stack[stack.length - 1];
        assertEquals(VeltedorConversationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(convId, tap.getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID"));
        assertEquals(annId, tap.getStringExtra("veltedor.di.ACCOUNT_ID"));
        Activity conversation = start(tap);
        assertTrue(conversation instanceof VeltedorConversationActivity);
        // Opening the conversation must remove its notification.
        await(() -> shadowOf(notifications).getNotification(convId, ann().getAccountIndex()) == null);
    }

    @Test
    public void dismissingANotificationGoesThroughTheDeleteReceiver() throws Exception {
        String annId = signInAnn();
        String convId = bobWritesToAnn(annId, "Dismiss me", "Ignore this");
        push(SENDER, annId, server.eventHorizon());
        Notification notification = awaitNotification(convId);

        // Sending the delete intent stands for the user swiping the notification away; idle lets
        // the receiver run.
        notification.deleteIntent.send();
        idle();
        assertNull(shadowOf(notifications).getNotification(convId, ann().getAccountIndex()));
    }

    @Test
    public void pushesFromAnotherSenderOrForAnUnknownAccountStartNoPoll() throws Exception {
        String annId = signInAnn();
        bobWritesToAnn(annId, "Nobody", "Not for this device");
        push("someone-else", annId, server.eventHorizon());
        push(SENDER, "no-such-account", server.eventHorizon());
        // The pause gives any poll started by mistake time to move a horizon, yet both must still
        // be 0.
        Thread.sleep(500);
        idle();
        assertEquals(0, ann().getAccountLong("event_horizon"));
        assertEquals(0, ann().getAccountLong("gcm_event_horizon"));
    }

    @Test
    public void aPushWhileOfflineIsPolledWhenTheNetworkReturns() throws Exception {
        String annId = signInAnn();
        launch();
        // The app must complete a poll before the network is taken away.
        await(() -> ann().getAccountLong("event_horizon") > 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The active network is replaced with disconnected Wi-Fi info, while the connected info is
        // kept to restore later.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Thread.sleep(3500); // the running long poll ends, and the next one finds no network and waits 30 s

        String convId = bobWritesToAnn(annId, "Offline", "When the network is back");
        push(SENDER, annId, server.eventHorizon());
        // Even offline, the push's horizon is recorded at once.
        assertEquals(server.eventHorizon(), ann().getAccountLong("gcm_event_horizon"));
        Thread.sleep(500);
        // No poll has run yet, so the new conversation is still unknown locally.
        assertNull(ann().getProfileStorage().findConversation(convId));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting the change makes the app poll until its
        // event_horizon reaches at least the pushed horizon.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> ann().getProfileStorage().findConversation(convId) != null
                && ann().getAccountLong("event_horizon") >= ann().getAccountLong("gcm_event_horizon"));
    }

    @Test
    public void aMessageWrittenOfflineIsSentWhenTheNetworkReturns() throws Exception {
        String annId = signInAnn();
        String convId = bobWritesToAnn(annId, "Train ride", "Are you on the train?");
        launch();
        await(() -> ann().getProfileStorage().findConversation(convId) != null);
        // The conversation is opened directly with the intent built by the activity's companion
        // createIntent.
        Activity conversation = start(VeltedorConversationActivity.Companion.createIntent(app, annId, convId));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        type(conversation.findViewById(R.id.conversation_input), "Yes, no signal here");
        click(conversation.findViewById(R.id.send_button));
        Thread.sleep(1000);
        // A message sent while offline has not reached Bob after a second; it arrives only once
        // the network is restored and announced.
        assertTrue(!bobSees(convId, "no signal here"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> bobSees(convId, "no signal here"));
    }

    /**
     * Checks Bob's server view of the conversation for the text, turning InterruptedException into
     * an AssertionError so await lambdas can call it.
     */
    private boolean bobSees(String convId, String text) {
        try {
            return server.act("bob@example.com", "conversation/sync/" + convId, "{}").contains(text);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
