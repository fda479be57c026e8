/*
 * Checks how an account applies stream data from the server. A poll answer's horizon either moves
 * on or wipes the stored state. Records of one kind apply in array order, so the last one wins. A
 * queued client event leaves the memory cache only on the request record that carries its
 * client_req_id. Each test first has Bob's device create a conversation with the signed-in account
 * and waits until the app has stored it, so every assertion runs against stored state.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import app.db.tables.EventTable;

import io.veltedor.android.AppTest;
import io.veltedor.android.dao.AccountSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of applying a stream: poll answers, record order, acknowledgements. */
public class StreamProcessorTest extends AppTest {

    /**
     * The account must already be signed in, since its id goes into the conversation's
     * account_ids. Returns only once the profile storage finds the conversation, so callers never
     * race the poll that delivers it.
     */
    private String conversationWithBob(String annId) throws Exception {
        String answer = server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"params\":{\"topic\":\"Lunch plans\",\"account_ids\":[\"" + annId + "\"]},\"client_req_id\":\"b1\"}]}");
        // The greedy leading .* keeps the last conversation_id in the answer. If there is none,
        // replaceAll returns the whole answer and the wait below times out.
        String convId = answer.replaceAll(".*\"conversation_id\":\"([^\"]+)\".*", "$1");
        launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);
        return convId;
    }

    /**
     * A bare conversation record whose topic is what the stored conversation then reports as its
     * display name.
     */
    private static JSONObject conv(String convId, String topic) throws Exception {
        return new JSONObject().put("mk_rec_type", "conv").put("conversation_id", convId).put("topic", topic);
    }

    /**
     * Counts event rows in the memory cache that carry this client_req_id: 1 means still queued,
     * and 0 means an acknowledgement removed it.
     */
    private static int queued(AccountSession account, String clientReqId) {
        Cursor c = account.getMemoryCache().queryAll("event");
        int n = 0;
        while (c.moveToNext()) {
            if (clientReqId.equals(c.getString(c.getColumnIndexOrThrow("client_req_id")))) {
                n++;
            }
        }
        c.close();
        return n;
    }

    @Test
    public void aPollAnswerWithHorizonZeroResetsTheAccountsState() throws Exception {
        String convId = conversationWithBob(signInAnn());
        AccountSession account = app.getCurrentAccount();

        // An answer with a horizon keeps what is stored and moves the horizon on.
        account.getOutbox().processStream(null, new JSONArray(), 7, true, false, false);
        assertNotNull(account.getProfileStorage().findConversation(convId));
        // The empty stream still carried its horizon, here 7, which becomes the account's
        // event_horizon.
        assertEquals(7, account.getAccountLong("event_horizon"));

        // Horizon 0: the stored state is dropped, and the next poll starts over.
        account.getOutbox().processStream(null, new JSONArray(), 0, true, false, false);
        assertNull(account.getProfileStorage().findConversation(convId));
        assertEquals(0, account.getAccountLong("event_horizon"));
    }

    @Test
    public void recordsOfOneKindApplyInTheStreamsOrder() throws Exception {
        String convId = conversationWithBob(signInAnn());
        AccountSession account = app.getCurrentAccount();

        // Both records name the same conversation, so the later one wins. First then Second leaves
        // Second, and the reversed array below leaves First, which shows that order decides and
        // not the topic's value.
        account.getOutbox().parseStreamArray(new JSONArray().put(conv(convId, "First")).put(conv(convId, "Second")), false);
        assertEquals("Second", account.getProfileStorage().findConversation(convId).getDisplayName());

        account.getOutbox().parseStreamArray(new JSONArray().put(conv(convId, "Second")).put(conv(convId, "First")), false);
        assertEquals("First", account.getProfileStorage().findConversation(convId).getDisplayName());
    }

    @Test
    public void aClientEventIsAcknowledgedOnlyByItsRequestRecord() throws Exception {
        String convId = conversationWithBob(signInAnn());
        AccountSession account = app.getCurrentAccount();
        EventTable event = new EventTable();
        event.category = "conversation";
        event.conversationId = convId;
        event.mkEventType = "urn:veltedor:client:conv:mark_read";
        event.clientReqId = "ann-1";
        // The client_req_id appears both in the row and inside the stored event data, as ann-1
        // each time.
        event.eventData = "{\"mk_event_type\":\"urn:veltedor:client:conv:mark_read\",\"params\":{\"conversation_id\":\""
                + convId + "\",\"show_message_nr\":1},\"client_req_id\":\"ann-1\"}";
        account.getMemoryCache().insertObject(event);

        // Other records, and the request record of another event, leave it queued.
        account.getOutbox().parseStreamArray(new JSONArray().put(conv(convId, "Lunch plans"))
                .put(new JSONObject().put("mk_rec_type", "request").put("client_req_id", "ann-2")), false);
        assertEquals(1, queued(account, "ann-1"));

        account.getOutbox().parseStreamArray(new JSONArray()
                .put(new JSONObject().put("mk_rec_type", "request").put("client_req_id", "ann-1")), false);
        assertEquals(0, queued(account, "ann-1"));
    }
}
