package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.veltedor.android.activity.ChooseConvoModeActivity;
import io.veltedor.android.activity.PickNewConvMembersActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class NewConversationTest extends AppTest {

    private static final String CONVERSATION_ID = "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID";

    private Activity main;

    /** Main screen, then its "New" button: the member picker. */
    private Activity openPicker() throws Exception {
        main = launch();
        // The own contact (its account status) arrives with the first sync.
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        click(main.findViewById(R.id.new_conversation_button));
        Activity pick = start(nextStarted(main));
        assertTrue(pick instanceof PickNewConvMembersActivity);
        return pick;
    }

    /** The picker's result goes back to the main screen; returns the conversation it opens. */
    private String finishPicker(Activity pick) throws Exception {
        await(pick::isFinishing);
        ShadowActivity shadow = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(new Intent(main, PickNewConvMembersActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        Intent opened = nextStarted(main);
        assertEquals(VeltedorConversationActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra(CONVERSATION_ID);
    }

    private JsonObject header(String email, String conversationId) throws Exception {
        return JsonParser.parseString(server.act(email, "conversation/sync/" + conversationId, "{}"))
                .getAsJsonObject().getAsJsonObject("header");
    }

    @Test
    public void aPickedContactOpensTheOneToOneDialogWhichIsFoundAgainLater() throws Exception {
        signInAnn();
        Activity pick = openPicker();
        // Bob is no contact of Ann yet: the typed name finds him on the server.
        type(pick.findViewById(R.id.fragment_add_members__search_field), "Bo");
        click(awaitText(root(pick), "Bob"));
        shadowOf(pick).clickMenuItem(R.id.menuDone);
        String dialog = finishPicker(pick);
        assertNotNull(dialog);

        // The server holds a two-person dialog, and Bob's own dialog with Ann is that one.
        JsonObject h = header("bob@example.com", dialog);
        assertEquals(2, h.getAsJsonArray("members").size());
        String bobsDialog = JsonParser.parseString(server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:contact:get_dialog\",\"params\":{\"account_id\":\""
                        + server.accountId("ann@example.com") + "\"},\"client_req_id\":\"b1\"}]}")).toString();
        assertTrue(bobsDialog, bobsDialog.contains(dialog));

        // Picking Bob again finds the same dialog instead of making another.
        pick = openPicker();
        type(pick.findViewById(R.id.fragment_add_members__search_field), "Bo");
        click(awaitText(root(pick), "Bob"));
        shadowOf(pick).clickMenuItem(R.id.menuDone);
        assertEquals(dialog, finishPicker(pick));
    }

    @Test
    public void aTypedAddressGoesThroughTheModeChooserAndStartsAConversationWithIt() throws Exception {
        signInAnn();
        Activity pick = openPicker();
        // An address the server does not know yet: it is looked up (and so invited) by e-mail.
        type(pick.findViewById(R.id.fragment_add_members__search_field), "carol@example.com");
        click(awaitText(pick.findViewById(R.id.fragment_add_members__contact_list), "carol@example.com"));
        shadowOf(pick).clickMenuItem(R.id.menuDone);

        Intent chooser = nextStarted(pick);
        assertEquals(ChooseConvoModeActivity.class.getName(), chooser.getComponent().getClassName());
        Activity mode = start(chooser);
        awaitText(root(mode), mode.getString(R.string.mode_chat_title));
        click(mode.findViewById(R.id.mode_chat));
        assertTrue(mode.isFinishing());
        shadowOf(pick).receiveResult(chooser, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());

        String conversation = finishPicker(pick);
        JsonObject h = header("carol@example.com", conversation);
        assertEquals("cct_no_mail", h.get("mk_conv_type").getAsString());
        assertEquals(2, h.getAsJsonArray("members").size());
        assertTrue(h.getAsJsonArray("members").toString().contains(server.accountId("ann@example.com")));
    }
}
