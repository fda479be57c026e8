/*
 * Drives the app's link and proxy activities with intents shaped as Android delivers them. It
 * checks the next activity each one asks for and the signed-in account's membership on the server.
 * Conversations are made directly on the server through event/store requests, whose JSON replies
 * are read with regular expressions. Membership is checked by syncing the conversation as a given
 * account. Each test starts an entry activity, waits for its next started intent, and compares
 * that intent's component, data and extras.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.junit.Test;

import app.main.ChatEventListener;
import app.main.EventBus;

import io.veltedor.android.activity.AutoJoinConversationActivity;
import io.veltedor.android.activity.ConversationProxyActivity;
import io.veltedor.android.activity.SignInActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;

/** Chat links and contact rows that Android hands to the app (AutoJoinConversationActivity, ConversationProxyActivity). */
public class LinksTest extends AppTest {

    /**
     * The extra key under which a conversation id travels between activities, written out as a
     * string literal.
     */
    private static final String CONV_ID = "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID";

    /** Bob makes a conversation without Ann, open to joining by its link; returns {id, link key}. */
    private String[] bobOpensConversation(String topic) throws Exception {
        // The conversation is created with an empty account_ids list and is_autojoin true. Its
        // reply then carries an autojoin_url whose last path segment is the link key.
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"l1\","
                        + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[],\"is_autojoin\":true}}]}");
        // Each replaceAll keeps only the first capture group, and (?s) lets .* cross newlines. If
        // the field is missing, the pattern does not match and the whole reply comes back
        // unchanged.
        String convId = reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
        String key = reply.replaceAll("(?s).*\"autojoin_url\":\"/chat/([^\"]+)\".*", "$1");
        return new String[] {convId, key};
    }

    private Activity view(String uri) {
        // The intent names AutoJoinConversationActivity explicitly, so the URI does not have to
        // match an intent filter.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, AutoJoinConversationActivity.class));
    }

    /** Waits for the activity to start the next screen of this app, and returns its intent. */
    private Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait. A one-element
        // array is needed because the lambda cannot assign a local.
        await(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    private boolean isMember(String email, String convId) throws Exception {
        // Membership is judged by syncing as that account: a reply with error_id, or without
        // can_post true, counts as not a member.
        String reply = server.act(email, "conversation/sync/" + convId, "{}");
        return !reply.contains("error_id") && reply.contains("\"can_post\":true");
    }

    @Test
    public void aChatLinkJoinsTheConversationAndOpensIt() throws Exception {
        String annId = signInAnn();
        String[] open = bobOpensConversation("Open house");
        assertTrue(!isMember("ann@example.com", open[0]));

        // A web-style link must both join the account and open the conversation, with the
        // conversation id and the signed-in account's id in the extras.
        Activity link = view("https://quillo.example/chat/" + open[1]);
        Intent next = awaitStarted(link);
        assertEquals(VeltedorConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open[0], next.getStringExtra(CONV_ID));
        assertEquals(annId, next.getStringExtra("veltedor.di.ACCOUNT_ID"));
        assertTrue(isMember("ann@example.com", open[0]));
        // The link screen finishes itself once it has handed over to the conversation.
        assertTrue(link.isFinishing());
        Activity conversation = start(next);
        assertTrue(conversation instanceof VeltedorConversationActivity);
        assertTrue(!conversation.isFinishing());

        // The same conversation by veltedor:<URL-safe Base64 of the id's 16 bytes>, now known here.
        UUID uuid = UUID.fromString(open[1]);
        // The 16 bytes are the UUID's high and then low 64 bits, big-endian as ByteBuffer writes
        // by default. URL-safe Base64 without padding turns them into a 22-character key.
        byte[] bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        String shortKey = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The account is already a member by now, so only the opened conversation id is checked.
        next = awaitStarted(view("veltedor:" + shortKey));
        assertEquals(open[0], next.getStringExtra(CONV_ID));
    }

    @Test
    public void aLinkClosedToJoiningShowsTheServersErrorAndOtherLinksGoElsewhere() throws Exception {
        signInAnn();
        String[] closed = bobOpensConversation("Board room");
        // Disabling autojoin afterwards leaves the key in place but closes the conversation to
        // joining.
        server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:conv_disable_autojoin\","
                + "\"client_req_id\":\"l2\",\"params\":{\"conversation_id\":\"" + closed[0] + "\"}}]}");

        Activity link = view("veltedor:" + closed[1]);
        // The link screen shows the server's error text containing this phrase, and the account
        // stays outside the conversation.
        assertNotNull(awaitText(root(link), "not open to join"));
        assertTrue(!isMember("ann@example.com", closed[0]));

        // A link that names no conversation goes on to the share screen with the link's intent.
        Intent next = awaitStarted(view("https://quillo.example/about"));
        assertEquals("io.veltedor.android.activity.VeltedorShareActivity", next.getComponent().getClassName());
    }

    @Test
    public void aLinkOpenedWhileSignedOutJoinsAfterSignIn() throws Exception {
        // Both accounts are created without signing in, so the app starts signed out.
        server.createAccount("ann@example.com", "Ann", "secret");
        server.createAccount("bob@example.com", "Bob", "secret");
        String[] open = bobOpensConversation("Welcome desk");

        // Sign-in gets the link to open afterwards. (Robolectric also resumes the link screen that
        // finished in onCreate, and its onResume starts a plain sign-in too.)
        Activity linkSignedOut = view("https://quillo.example/chat/" + open[1]);
        Intent[] toSignIn = new Intent[1];
        // The wait passes over started intents without EXTRA_START_INTENT, such as the plain
        // sign-in from the resumed link screen.
        await(() -> (toSignIn[0] = nextStarted(linkSignedOut)) != null
                && toSignIn[0].hasExtra("io.veltedor.android.activity.SignInActivity.EXTRA_START_INTENT"));
        assertTrue(linkSignedOut.isFinishing());
        // Android destroys the finished screen, which takes it off the event bus; Robolectric doesn't.
        EventBus.getInstance().unregister((ChatEventListener) linkSignedOut);
        Activity signIn = start(toSignIn[0]);
        assertTrue(signIn instanceof SignInActivity);
        // The password form is opened first, and then filled in and submitted.
        click(signIn.findViewById(R.id.button_sign_in_password));
        type(signIn.findViewById(R.id.sign_in_email), "ann@example.com");
        type(signIn.findViewById(R.id.sign_in_password), "secret");
        click(signIn.findViewById(R.id.sign_in_ok));

        Intent[] afterSignIn = new Intent[1];
        // After sign-in the app starts the link activity again with the original URI, and that
        // activity then joins as it would for a signed-in user.
        await(() -> (afterSignIn[0] = nextStarted(signIn)) != null
                && afterSignIn[0].getComponent().getClassName().equals(AutoJoinConversationActivity.class.getName()));
        assertEquals(Uri.parse("https://quillo.example/chat/" + open[1]), afterSignIn[0].getData());
        Activity link = start(afterSignIn[0]);
        Intent next = awaitStarted(link);
        assertEquals(open[0], next.getStringExtra(CONV_ID));
        assertTrue(isMember("ann@example.com", open[0]));
    }

    @Test
    public void aMailtoLinkOpensTheConversationWithThatAddress() throws Exception {
        signInAnn();
        // A mailto address goes to the main screen in EXTRA_CONTACT_EMAILS; the subject part is
        // not checked.
        Activity link = view("mailto:bob@example.com?subject=Hi");
        Intent next = awaitStarted(link);
        assertEquals(VeltedorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bob@example.com", next.getStringArrayListExtra(VeltedorActivity.EXTRA_CONTACT_EMAILS).get(0));

        // The main screen makes (or finds) the conversation with Bob and opens it.
        Intent conversation = awaitStarted(start(next));
        assertEquals(VeltedorConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // Both accounts must be members of the opened conversation, whether it was found or newly
        // made.
        assertTrue(isMember("bob@example.com", conversation.getStringExtra(CONV_ID)));
        assertTrue(isMember("ann@example.com", conversation.getStringExtra(CONV_ID)));
    }

    @Test
    public void theProxyOpensTheConversationOfItsExtra() throws Exception {
        String annId = signInAnn();
        String[] open = bobOpensConversation("Proxy");
        // The proxy reads the conversation id from the same extra key and adds the signed-in
        // account's id to the intent it starts.
        Activity proxy = start(new Intent(app, ConversationProxyActivity.class).putExtra(CONV_ID, open[0]));
        Intent next = awaitStarted(proxy);
        assertEquals(VeltedorConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open[0], next.getStringExtra(CONV_ID));
        assertEquals(annId, next.getStringExtra("veltedor.di.ACCOUNT_ID"));

        // Without an extra or a contact row, the main screen opens.
        next = awaitStarted(start(new Intent(app, ConversationProxyActivity.class)));
        // An intent with no conversation extra sends the proxy to the main screen.
        assertEquals(VeltedorActivity.class.getName(), next.getComponent().getClassName());
    }
}
