/*
 * Robolectric tests that drive Ann's conversation settings screen and the conversation list's
 * long-press options, then check the result in the server's copy of the conversation. Preferences
 * are reached through `tap`, which finds the row that holds a given preference and clicks it.
 * Server state is read through Bob's header (`bobsView`) or Ann's own sync header (`annsView`).
 * Those reads are wrapped in polling helpers, because each change reaches the server only after
 * the app has done its work.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.veltedor.android.activity.ConversationSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConversationSettingsTest extends AppTest {

    /**
     * Launches the settings screen for the current account, then starts the activity that launch
     * queued on `main`.
     */
    private Activity openSettings(Activity main, String conversationId) {
        ConversationSettingsActivity.launch(main, app.getCurrentAccount().getAccountId(), conversationId);
        Activity settings = start(nextStarted(main));
        assertFalse(settings.isFinishing());
        return settings;
    }

    private static PreferenceFragment settingsOf(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Scrolls the settings list to the preference's row and taps it, as the list does. */
    private static void tap(Activity settings, String key) {
        // Finds the adapter position by identity (`==`), not by key, so the row clicked is the
        // very `Preference` object the fragment holds.
        PreferenceFragment fragment = settingsOf(settings);
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // Scrolling first is needed because `ListView` only has child views for visible
                // rows; without it, `getChildAt` could return null for a far row.
                list.setSelection(i);
                idle();
                // Child indexes count from the first visible row. For example, position 12 with
                // first visible position 10 is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        fail("no row " + key);
    }

    private JsonObject bobsView(String conversationId) throws Exception {
        return MembersTest.bobsHeader(this, conversationId);
    }

    private void awaitServer(String conversationId, String key, String value) throws Exception {
        // Polls until Bob's header has the key with exactly this string value; a missing key
        // counts as not yet, so the poll keeps waiting.
        await(() -> {
            try {
                JsonObject h = bobsView(conversationId);
                return h.has(key) && h.get(key).getAsString().equals(value);
            } catch (Exception e) {
                // The server call can throw checked exceptions, so they are rethrown here as an
                // unchecked `AssertionError`.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void topicSharingLinkPreviewsAndNotificationsAreChanged() throws Exception {
        signInAnn();
        Activity main = launch();
        // Ann made it on her other device, so she is its admin and may change it.
        String conv = MembersTest.startConversation(this, "ann@example.com", "Plans", server.accountId("bob@example.com"));
        Activity settings = openSettings(main, conv);

        // The topic row shows the topic; its editor sets a new one.
        awaitText(root(settings), "Plans");
        tap(settings, "setting_conversation_topic");
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextPreference) settingsOf(settings).findPreference("setting_conversation_topic")).getEditText().setText("Roadmap");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        awaitServer(conv, "topic", "Roadmap");
        awaitText(root(settings), "Roadmap");

        // Sharing on: the server opens the conversation to join; its link shows when the settings
        // are opened again.
        tap(settings, "setting_conversation_sharing");
        awaitServer(conv, "is_autojoin", "true");
        String link = bobsView(conv).get("autojoin_url").getAsString();
        // Waits until the locally stored conversation's title equals the server's link, before the
        // screen is reopened.
        await(() -> link.equals(app.getCurrentAccount().getProfileStorage().findConversation(conv).getTitle()));
        settings.finish();
        settings = openSettings(main, conv);
        // The sharing-link row is read from a freshly opened screen, where the link is shown.
        assertEquals(link, settingsOf(settings).findPreference("setting_sharing_link").getTitle().toString());

        tap(settings, "setting_link_previews");
        awaitServer(conv, "is_url_preview_disabled", "true");
        // Disabled previews on the server must show as an unchecked switch.
        assertFalse(((SwitchPreference) settingsOf(settings).findPreference("setting_link_previews")).isChecked());

        tap(settings, "setting_has_done_notifications");
        awaitServer(conv, "has_done_notifications", "false");
    }

    @Test
    public void leavingClosesTheConversationScreensAndTheListShowsItLeft() throws Exception {
        String ann = signInAnn();
        Activity main = launch();
        String conv = MembersTest.bobStartsConversation(this, "Plans", ann);
        // Opens the conversation screen too, so the test can check that leaving also finishes it.
        Activity conversation = start(io.veltedor.android.activity.VeltedorConversationActivity.Companion.createIntent(main, app.getCurrentAccount().getAccountId(), conv));
        Activity settings = openSettings(main, conv);

        tap(settings, "setting_leave_conversation");
        MembersTest.confirm();
        await(settings::isFinishing);
        // The conversation screen closes too, and the list shows the conversation as left.
        await(conversation::isFinishing);
        awaitText(root(main), "You left the conversation");
        JsonObject h = bobsView(conv);
        // Ann's account id must move from Bob's `members` array to his `leavers` array.
        assertFalse(h.getAsJsonArray("members").toString().contains(ann));
        assertTrue(h.getAsJsonArray("leavers").toString().contains(ann));
    }

    @Test
    public void aRefusedLeaveShowsTheServersErrorAndKeepsTheSettingsOpen() throws Exception {
        String ann = signInAnn();
        Activity main = launch();
        String conv = MembersTest.bobStartsConversation(this, "Plans", ann);
        Activity settings = openSettings(main, conv);
        // Ann already left on her other device, so the server refuses this leave.
        server.act("ann@example.com", "conversation/leave/" + conv, "{}");

        tap(settings, "setting_leave_conversation");
        MembersTest.confirm();
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("not a member"));
        // The progress closes, and the screen stays for another try.
        await(() -> ((ConversationSettingsActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS") == null);
        assertFalse(settings.isFinishing());
    }

    private JsonObject annsView(String conversationId) throws Exception {
        // Syncs as Ann and keeps only the `header` object of the reply.
        return com.google.gson.JsonParser.parseString(server.act("ann@example.com", "conversation/sync/" + conversationId, "{}"))
                .getAsJsonObject().getAsJsonObject("header");
    }

    private long annsNumber(String conversationId, String key) {
        try {
            // The header value is read as a long. Server failures are rethrown unchecked so this
            // can be called inside `await` lambdas.
            return annsView(conversationId).get(key).getAsLong();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Long-presses the list row of the conversation and picks one of its options. */
    private static void option(Activity main, String title, String option) throws Exception {
        View row = awaitText(root(main), title);
        // Climbs from the matched text view to the first ancestor that takes long presses, which
        // is the list row itself.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle();
        // The picked option is found by its text in the dialog the long press opens.
        click(awaitText(dialogRoot(), option));
    }

    @Test
    public void theListsOptionsMuteForAnHourUnmuteLabelAndArchive() throws Exception {
        String ann = signInAnn();
        Activity main = launch();
        String conv = MembersTest.bobStartsConversation(this, "Plans", ann);

        option(main, "Plans", "Mute");
        click(dialogRoot().findViewById(R.id.oneHourOption));
        // One hour is 3600 seconds; any value above 3500 and up to 3600 is accepted, so the stored
        // value may fall a little short of a full hour.
        await(() -> annsNumber(conv, "snooze_interval") > 3500 && annsNumber(conv, "snooze_interval") <= 3600);

        // Muted, it leaves the list for the collapsed "Muted" row; opened, that row shows it.
        await(() -> findText(root(main), "Plans") == null);
        // Tapping the collapsed "Muted" row expands it, so the muted conversation can be
        // long-pressed again.
        click(awaitText(root(main), "Muted"));
        option(main, "Plans", "Unmute");
        await(() -> annsNumber(conv, "snooze_interval") == 0);

        option(main, "Plans", "Labels");
        click(awaitText(dialogRoot(), "Starred"));
        MembersTest.confirm();
        await(() -> {
            try {
                // Only the prefix of the starred label's id is checked, not the whole id.
                return annsView(conv).getAsJsonArray("label_ids").toString().contains("label-starred-");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        option(main, "Plans", "Archive");
        // Archiving must leave a positive `hide_message_nr` in Ann's header.
        await(() -> annsNumber(conv, "hide_message_nr") > 0);
    }
}
