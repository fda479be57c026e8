/*
 * Covers Ann's status message end to end: a preset, clearing, typed text, a picked emoji and the
 * /status slash command, each saved in SetStatusActivity. openStatus stores a status as a server
 * event, waits for it to sync, then walks Settings, the profile and the status line into
 * SetStatusActivity. It keeps the profile screen in the profile field so tests can see it update
 * after saving. Every save is confirmed from Bob's side through annSeenByBob, polled because the
 * change travels through the server.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import io.veltedor.android.activity.AccountProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import veltedor.status.SetStatusActivity;

/** Ann's status, set from her profile; Bob sees it through his contact sync. */
@Config(qualifiers = "w360dp-h1400dp")
public class StatusTest extends AppTest {

    /**
     * Emoji strings used as stored status values; tests compare the shown emoji text against them.
     */
    private static final String PALM = "\uD83C\uDF34";
    private static final String HOUSE = "\uD83C\uDFE1";

    /**
     * Set by openStatus and by the another-device test, so later checks can look for the status
     * line on the still-open profile.
     */
    private Activity profile;

    /** Ann, whose other device set "On vacation", opens her profile from Settings and taps her status. */
    private Activity openStatus() throws Exception {
        signInAnn();
        // The status is stored as Ann's own event on the server, as if from another device, before
        // the app launches, so the first sync brings it in.
        server.act("ann@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:account:update_status_message\",\"client_req_id\":\"s1\","
                        + "\"params\":{\"status_emoji\":\"" + PALM + "\",\"status_message\":\"On vacation\"}}]}");
        Activity main = launch();
        // Waits for both the self contact and its status message, so the profile has a status line
        // to tap.
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null
                && app.getCurrentAccount().getLabelCache().getSelfContact().getStatusMessage() != null);
        Activity settings = openSettings(main);
        tapRow(findText(root(settings), "Your profile"));
        profile = start(nextStarted(settings));
        assertTrue(profile instanceof AccountProfileActivity);
        // The profile shows the status as emoji, a space, then the text; tapping it opens
        // SetStatusActivity prefilled with both parts.
        click(awaitText(root(profile), PALM + " On vacation"));
        Activity status = start(nextStarted(profile));
        assertTrue(status instanceof SetStatusActivity);
        assertEquals("On vacation", ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        assertEquals(PALM, ((TextView) status.findViewById(R.id.statusEmoji)).getText().toString());
        return status;
    }

    private String annSeenByBob(String key) {
        // Reads one field of Ann's contact, found by her account id, as Bob's account sees it;
        // after a cleared status the tests expect null here.
        return contactSeenBy("bob@example.com", server.accountId("ann@example.com"), key);
    }

    @Test
    public void aPresetStatusIsSavedAndBobSeesIt() throws Exception {
        Activity status = openStatus();
        // Choosing the Working from home preset also sets the emoji to HOUSE, and Save closes the
        // screen.
        click(findText(root(status), "Working from home"));
        assertEquals(HOUSE, ((TextView) status.findViewById(R.id.statusEmoji)).getText().toString());
        click(status.findViewById(R.id.saveButton));
        assertTrue(status.isFinishing());

        await(() -> "Working from home".equals(annSeenByBob("status_message")));
        assertEquals(HOUSE, annSeenByBob("status_emoji"));
        // The still-open profile updates to the new status line without being reopened.
        awaitText(root(profile), HOUSE + " Working from home");
    }

    @Test
    public void aClearedStatusIsRemovedForBob() throws Exception {
        Activity status = openStatus();
        click(status.findViewById(R.id.clearButton));
        // Clear empties the text and shows the emoji hint in place of an emoji.
        assertEquals("", ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        assertTrue(status.findViewById(R.id.statusEmojiHint).isShown());
        click(status.findViewById(R.id.saveButton));
        assertTrue(status.isFinishing());

        // After a cleared save both fields are gone for Bob, and the old status line disappears
        // from the profile.
        await(() -> annSeenByBob("status_message") == null);
        assertNull(annSeenByBob("status_emoji"));
        await(() -> findText(root(profile), "On vacation") == null);
    }

    @Test
    public void typedTextGetsTheDefaultEmojiAndAnEmojiWithoutTextCannotBeSaved() throws Exception {
        Activity status = openStatus();
        TextView text = status.findViewById(R.id.statusText);
        // With the text emptied but the emoji still set, Save is disabled and Clear stays shown.
        type(text, "");
        assertFalse(status.findViewById(R.id.saveButton).isEnabled());
        assertTrue(status.findViewById(R.id.clearButton).isShown());

        click(status.findViewById(R.id.clearButton));
        // After clearing, typing text alone gives the status a default emoji, which enables Save
        // and is also what Bob receives.
        type(text, "Lunch");
        assertEquals("\uD83D\uDCAC", ((TextView) status.findViewById(R.id.statusEmoji)).getText().toString());
        assertTrue(status.findViewById(R.id.saveButton).isEnabled());
        click(status.findViewById(R.id.saveButton));

        await(() -> "Lunch".equals(annSeenByBob("status_message")));
        assertEquals("\uD83D\uDCAC", annSeenByBob("status_emoji"));
    }

    @Test
    public void aStatusSetOnAnotherDeviceShowsOnTheOpenProfile() throws Exception {
        signInAnn();
        Activity main = launch();
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        Activity settings = openSettings(main);
        tapRow(findText(root(settings), "Your profile"));
        profile = start(nextStarted(settings));
        // Without a status the profile hides the status line.
        assertFalse(profile.findViewById(R.id.status).isShown());

        server.act("ann@example.com", "event/store",
                "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:account:update_status_message\",\"client_req_id\":\"s1\","
                        + "\"params\":{\"status_emoji\":\"" + PALM + "\",\"status_message\":\"On vacation\"}}]}");
        // An event stored while the profile is open still reaches it, and the new line opens the
        // status screen.
        click(awaitText(root(profile), PALM + " On vacation"));
        assertTrue(start(nextStarted(profile)) instanceof SetStatusActivity);
    }

    @Test
    public void anEmojiPickedForTheStatusKeepsItsText() throws Exception {
        Activity status = openStatus();
        click(status.findViewById(R.id.statusEmoji));
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                ((SetStatusActivity) status).getSupportFragmentManager().findFragmentByTag("emojiDialog");
        // The picker's views live in its dialog window, and its grid fills asynchronously, so the
        // test waits for a first emoji before reading it.
        android.view.View grid = picker.getDialog().getWindow().getDecorView();
        await(() -> firstEmoji(grid) != null);
        TextView emoji = firstEmoji(grid);
        String picked = emoji.getText().toString();
        click(emoji);
        // Picking dismisses the picker and replaces only the emoji; the text stays On vacation.
        assertFalse(picker.isAdded());
        assertEquals(picked, ((TextView) status.findViewById(R.id.statusEmoji)).getText().toString());
        assertEquals("On vacation", ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        click(status.findViewById(R.id.saveButton));

        await(() -> picked.equals(annSeenByBob("status_emoji")));
        assertEquals("On vacation", annSeenByBob("status_message"));
    }

    /** Ann, with no status yet, types /status in a conversation (as the input offers it), sets one; Bob sees it. */
    @Test
    public void aFirstStatusIsSetFromTheConversationsSlashCommand() throws Exception {
        String ann = signInAnn();
        launch();
        // MembersTest's static helper, given this test, Bob's account, a topic and Ann's id,
        // returns the conversation id used to open the conversation screen.
        String conv = MembersTest.startConversation(this, "bob@example.com", "Lunch", ann);
        await(() -> app.getCurrentAccount().getLabelCache().getSelfContact() != null);
        Activity screen = start(io.veltedor.android.activity.VeltedorConversationActivity.Companion.createIntent(app, ann, conv));
        android.widget.EditText input = screen.findViewById(R.id.conversation_input);
        // Typing the start of the command with the cursor after its third character makes the
        // input offer the Set a status message suggestion; the full command is then typed and
        // sent.
        type(input, "/st");
        input.setSelection(3);
        awaitText(root(screen), "Set a status message");
        type(input, "/status");
        click(screen.findViewById(R.id.send_button));
        // The status screen opens with empty text because Ann has no status yet.
        Activity status = start(nextStarted(screen));
        assertTrue(status instanceof SetStatusActivity);
        assertEquals("", ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        click(findText(root(status), "Working from home"));
        click(status.findViewById(R.id.saveButton));

        await(() -> "Working from home".equals(annSeenByBob("status_message")));
        assertEquals(HOUSE, annSeenByBob("status_emoji"));
    }

    /** The first emoji of the picker's shown page. */
    private static TextView firstEmoji(android.view.View view) {
        // Stops at the first RecyclerView it meets. A shown one yields the TextView inside its
        // first child. A hidden one yields null, so the search moves on to later siblings, which
        // is how the shown page is chosen.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            return list.isShown() && list.getChildCount() > 0 ? findTextView(list.getChildAt(0)) : null;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = firstEmoji(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView under the view, counting the view itself.
     */
    private static TextView findTextView(android.view.View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
