/*
 * Drives the share flow: an ACTION_SEND or ACTION_SEND_MULTIPLE intent is started on
 * VeltedorShareActivity. The test picks a conversation by its topic, and shareAndPick returns the
 * intent the picker starts next. Conversations are created from Bob's account through
 * bobStartsWithAnn, and each test waits until the app's profile storage holds the conversation
 * before sharing. Delivery is checked through bobSees, which searches Bob's sync of the
 * conversation for the text or file name. The last test instead reads a copied message back
 * through ClipProvider's content URI.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.activity.VeltedorShareActivity;
import io.veltedor.android.dao.MessageDao;
import veltedor.clipboard.ClipProvider;

/** Text and files that another app sends (ACTION_SEND, ACTION_SEND_MULTIPLE) to the share screen. */
public class ShareTest extends AppTest {

    /**
     * The extra key the conversation screen takes its conversation id from, spelled out so the
     * started intent can be checked for it.
     */
    private static final String CONV_ID = "io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID";

    private String bobStartsWithAnn(String annId, String topic) throws Exception {
        // Stores a conv:create event from Bob's account with the given topic and Ann's account id
        // as member. The topic is pasted into the JSON unescaped, so it must contain no quotes.
        String reply = server.act("bob@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"h1\","
                        + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[\"" + annId + "\"]}}]}");
        // (?s) lets .* span line breaks, and the greedy lead makes the capture the last
        // conversation_id in the reply. Example: a reply holding "conversation_id":"c42" yields
        // c42. With no match, the whole reply comes back unchanged.
        return reply.replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
    }

    /** Shares the intent, picks the conversation by its topic, and returns what the share screen starts. */
    private Intent shareAndPick(Intent share, String topic) throws Exception {
        // setClass aims the shared intent at the share screen while keeping its action, type and
        // extras.
        Activity picker = start(share.setClass(app, VeltedorShareActivity.class));
        click(awaitText(root(picker), topic));
        // A one-slot array lets the polling lambda keep the intent it found, since lambdas capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(picker)) != null);
        // The picker is already finishing once it has handed the share on.
        assertTrue(picker.isFinishing());
        return next[0];
    }

    @Test
    public void sharedTextGoesToThePickedConversation() throws Exception {
        String annId = signInAnn();
        String convId = bobStartsWithAnn(annId, "Reading list");
        // A second conversation means picking by topic has to choose between two entries.
        bobStartsWithAnn(annId, "Other talk");
        launch();
        // Sharing starts only after the conversation is in profile storage, so the picker has it
        // to list.
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A good article");
        Intent next = shareAndPick(share, "Reading list");
        assertEquals(VeltedorConversationActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the conversation id, Ann's account id, and the original
        // action and text, which the conversation screen then picks up.
        assertEquals(convId, next.getStringExtra(CONV_ID));
        assertEquals(annId, next.getStringExtra("veltedor.di.ACCOUNT_ID"));
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals("A good article", next.getStringExtra(Intent.EXTRA_TEXT));

        // The conversation takes the text into its input; sending puts it on the server.
        Activity conversation = start(next);
        assertTrue(conversation instanceof VeltedorConversationActivity);
        TextView input = conversation.findViewById(R.id.conversation_input);
        assertEquals("A good article", input.getText().toString());
        click(conversation.findViewById(R.id.send_button));
        // Sending completes asynchronously, so the check polls Bob's sync until the text appears.
        await(() -> bobSees(convId, "A good article"));
    }

    /**
     * Fetches Bob's sync of the conversation and searches the raw reply text. An interrupt is
     * rethrown as AssertionError so the method can run inside polling lambdas.
     */
    private boolean bobSees(String convId, String text) {
        try {
            return server.act("bob@example.com", "conversation/sync/" + convId, "{}").contains(text);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sharedFilesGoToThePickedConversation() throws Exception {
        String annId = signInAnn();
        String convId = bobStartsWithAnn(annId, "Photos");
        launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);

        ArrayList<Uri> files = new ArrayList<>();
        for (String name : new String[] {"beach.png", "hills.png"}) {
            files.add(Uri.fromFile(file(name, name.getBytes(StandardCharsets.UTF_8))));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        Intent next = shareAndPick(share, "Photos");
        assertEquals(convId, next.getStringExtra(CONV_ID));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, next.getAction());
        // The Uri list reaches the conversation intent unchanged and in the same order.
        assertEquals(files, next.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        Activity conversation = start(next);
        click(conversation.findViewById(R.id.send_button));
        // Uploads are waited for with awaitUploadSent, and both file names must appear in Bob's
        // sync.
        awaitUploadSent(() -> bobSees(convId, "beach.png") && bobSees(convId, "hills.png"));
    }

    @Test
    public void aSharedFileIsAttachedAndSentToThePickedConversation() throws Exception {
        String annId = signInAnn();
        String convId = bobStartsWithAnn(annId, "Reports");
        launch();
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null);
        File report = file("report.txt", "quarterly numbers".getBytes(StandardCharsets.UTF_8));

        // A single file goes as EXTRA_STREAM on ACTION_SEND with no EXTRA_TEXT, and it arrives in
        // Bob's sync under its file name.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report));
        Activity conversation = start(shareAndPick(share, "Reports"));
        click(conversation.findViewById(R.id.send_button));
        awaitUploadSent(() -> bobSees(convId, "report.txt"));
    }

    @Test
    public void otherAppsReadWhatTheAppCopiedThroughTheClipProvider() throws Exception {
        String annId = signInAnn();
        String convId = bobStartsWithAnn(annId, "Quotes");
        bobWritesIn(convId, "Copy me please");
        launch();
        MessageDao[] message = new MessageDao[1];
        // Polls the upload storage for the conversation's message until it holds Bob's text; the
        // array slot keeps that message for the copy below.
        await(() -> (message[0] = app.getCurrentAccount().getUploadStorage().getMessage(convId)) != null
                && message[0].getMessage().contains("Copy me please"));

        // What the message's Copy action runs (MessageActionsDialog), with the app's clipboard that
        // the provider serves from.
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ClipProvider.Companion.getClipUri());
        ClipProvider provider = (ClipProvider) client.getLocalContentProvider();
        app.getCurrentAccount().getMessageActionService().copyToClipboard(provider.getClipService(), message[0]);
        client.close();

        // The clip is served as text/plain and read through a typed asset file descriptor. The
        // bytes are trimmed before comparing, so surrounding whitespace in the served text does
        // not matter.
        assertEquals("text/plain", app.getContentResolver().getType(ClipProvider.Companion.getClipUri()));
        AssetFileDescriptor clip = app.getContentResolver().openTypedAssetFileDescriptor(ClipProvider.Companion.getClipUri(), "text/plain", null);
        try (InputStream in = clip.createInputStream()) {
            assertEquals("Copy me please", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
    }
}
