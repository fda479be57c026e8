/*
 * Helpers here let a test have a given account start a conversation on the server and wait until
 * Ann's app has stored it, read the conversation's header as Bob sees it, and confirm the newest
 * dialog. The tests open the member list from the main screen, act on it (adding a contact,
 * opening a member's options, making or revoking an admin, removing a member), then poll the
 * server as Bob until his header reflects the change. Only the app's UI is driven. The server is
 * queried directly and checks both sides.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.veltedor.android.activity.AddMemberActivity;
import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.activity.ConversationMembersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MembersTest extends AppTest {

    /** Bob starts a conversation with the accounts; returns its id once Ann's app has stored it. */
    static String bobStartsConversation(AppTest t, String topic, String... otherIds) throws Exception {
        return startConversation(t, "bob@example.com", topic, otherIds);
    }

    /** The account starts a conversation (on another device); returns its id once Ann's app has it. */
    static String startConversation(AppTest t, String email, String topic, String... otherIds) throws Exception {
        StringBuilder ids = new StringBuilder();
        // Builds the inside of the JSON array of account ids: for ids a and b it yields "a","b",
        // and for no ids it yields nothing, so the array is empty.
        for (String id : otherIds) ids.append(ids.length() > 0 ? "," : "").append('"').append(id).append('"');
        // The create event is sent as the given account, as if from another device, so Ann's app
        // learns of the conversation only through sync.
        String reply = t.server.act(email, "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[" + ids + "]},\"client_req_id\":\"bob-1\"}]}");
        String id = null;
        // Scans every element of the reply's stream. If several carry a conversation_id, the last
        // one wins.
        for (JsonElement e : JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("stream")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("identifier") && r.getAsJsonObject("identifier").has("conversation_id")) {
                id = r.getAsJsonObject("identifier").get("conversation_id").getAsString();
            }
        }
        // The server's whole reply is the failure message, so a refused create shows why.
        assertNotNull(reply, id);
        final String convId = id;
        // Callers open screens for this id next, so they must wait until Ann's local profile
        // storage holds the conversation.
        await(() -> t.app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);
        return convId;
    }

    /** The conversation as the server shows it to Bob. */
    static JsonObject bobsHeader(AppTest t, String conversationId) throws Exception {
        return JsonParser.parseString(t.server.act("bob@example.com", "conversation/sync/" + conversationId, "{}"))
                .getAsJsonObject().getAsJsonObject("header");
    }

    /** Presses the positive button of the shown confirmation. */
    static void confirm() {
        // The dialog may be either the AndroidX or the framework AlertDialog. Anything else fails
        // on the cast in the second branch.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets the main looper run the click's effects before the caller checks anything.
        idle();
    }

    private Activity openMembers(Activity main, String conversationId) {
        // Launch starts the members screen from the main activity. The started intent is then
        // taken and turned into a running activity.
        ConversationMembersActivity.launch(main, app.getCurrentAccount().getAccountId(), conversationId);
        Activity members = start(nextStarted(main));
        // A members screen that finishes at once means it rejected the account or conversation id.
        assertFalse(members.isFinishing());
        return members;
    }

    @Test
    public void membersAreListedAndAnAddedContactJoinsTheConversation() throws Exception {
        String ann = signInAnn();
        String carol = server.createAccount("carol@example.com", "Carol", "secret");
        Activity main = launch();
        // Adding members is for the conversation's admins: Ann made it on her other device.
        String conv = startConversation(this, "ann@example.com", "Plans", server.accountId("bob@example.com"));
        Activity members = openMembers(main, conv);
        awaitText(root(members), "Bob");
        // Carol has an account but is not yet a member, so her name must be absent before she is
        // added.
        assertNull(findText(root(members), "Carol"));

        click(members.findViewById(R.id.add_member));
        Intent add = nextStarted(members);
        assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
        Activity adding = start(add);
        // A partial name is enough for the search field to list Carol.
        type(adding.findViewById(R.id.fragment_add_members__search_field), "Car");
        click(awaitText(root(adding), "Carol"));
        shadowOf(adding).clickMenuItem(R.id.menuDone);
        assertTrue(adding.isFinishing());

        // Polls the server as Bob until Carol's account id shows up in the members array. The
        // match is a substring test on the array's JSON text. Checked exceptions become
        // AssertionError so the lambda can throw them.
        await(() -> {
            try {
                return bobsHeader(this, conv).getAsJsonArray("members").toString().contains(carol);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The open member list updates on its own after the server change, without being reopened.
        awaitText(root(members), "Carol");
    }

    @Test
    public void aMembersOptionsOpenTheProfileRevokeAdminAndRemove() throws Exception {
        String ann = signInAnn();
        String carol = server.createAccount("carol@example.com", "Carol", "secret");
        Activity main = launch();
        String bob = server.accountId("bob@example.com");
        // Both Bob and Carol are members, with Ann as creator, so Ann may manage them.
        String conv = startConversation(this, "ann@example.com", "Plans", bob, carol);
        Activity members = openMembers(main, conv);

        click(awaitText(root(members), "Bob"));
        click(awaitText(root(members), "View profile"));
        Intent profile = nextStarted(members);
        assertEquals(ContactProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives Bob's account id under this extra key.
        assertEquals(bob, profile.getStringExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID"));

        // No dialog with Bob yet: the main screen starts a conversation with his address and opens it.
        click(awaitText(root(members), "Bob"));
        click(awaitText(root(members), "Send message"));
        // The intermediate screen starts a conversation and then opens it. The test waits for that
        // second start rather than taking it at once.
        Activity starter = start(nextStarted(members));
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = nextStarted(starter)) != null);
        String direct = opened[0].getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID");
        assertNotEquals(conv, direct);
        // The opened conversation is a new one, not the group, and it has exactly two members.
        assertEquals(2, bobsHeader(this, direct).getAsJsonArray("members").size());

        click(awaitText(root(members), "Bob"));
        click(awaitText(root(members), "Make admin"));
        confirm();
        await(() -> {
            try {
                // Bob's account id must appear in the admins array as the server reports it.
                return bobsHeader(this, conv).getAsJsonArray("admins").toString().contains(bob);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Ann's app has the change too before she opens Bob's options again
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(conv).containsBlockedId(bob));

        click(awaitText(root(members), "Bob"));
        click(awaitText(root(members), "Remove admin rights"));
        confirm();
        await(() -> {
            try {
                // Revoking is checked the same way, by waiting until Bob's id has left the admins
                // array.
                return !bobsHeader(this, conv).getAsJsonArray("admins").toString().contains(bob);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        click(awaitText(root(members), "Carol"));
        click(awaitText(root(members), "Remove from conversation"));
        confirm();
        await(() -> {
            try {
                return !bobsHeader(this, conv).getAsJsonArray("members").toString().contains(carol);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Carol's row must disappear from the open list once the server has removed her.
        await(() -> findText(root(members), "Carol") == null);
    }

    @Test
    public void onlyAnAdminMayAddMembers() throws Exception {
        String ann = signInAnn();
        Activity main = launch();
        // Bob made it and is its only admin.
        String conv = bobStartsConversation(this, "Plans", ann);
        Activity members = openMembers(main, conv);
        awaitText(root(members), "Bob");

        click(members.findViewById(R.id.add_member));
        // A conversation created by Bob leaves Ann without admin rights. Pressing add shows the
        // refusal text on the same screen and starts nothing.
        awaitText(root(members), members.getString(R.string.membershipNotAllowedMessage));
        assertNull(nextStarted(members));
    }
}
