/*
 * Tests each option of a message's options dialog and checks through the server (what Bob or Ann
 * sees there) that the action took effect. A long press on a message row opens the dialog, and
 * choose finds an option even when it sits behind a "More" entry or further down a scrolling list.
 * Actions that address a message by number (edit, delete, task state) first wait until Ann's local
 * store holds the server-given number. Checks poll with await, because every action travels to the
 * server asynchronously.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import io.veltedor.android.activity.VeltedorShareActivity;

/** A message's options (MessageActionsDialog), each seen by Bob too. */
public class MessageActionsTest extends ConversationTestBase {

    /** Long-presses the row that shows the text, as a user opens a message's options. */
    private static void optionsOf(Activity screen, String text) throws InterruptedException {
        // The long press goes to the message container inside the row that holds the given text,
        // not to the text view itself.
        View row = rowOf(awaitText(root(screen), text));
        View target = row.findViewById(R.id.message_container);
        long t = SystemClock.uptimeMillis();
        // The touch lands at three quarters of the width and half the height. For a 400 by 80
        // container that is x 300, y 40.
        float x = target.getWidth() * 3 / 4f;
        float y = target.getHeight() / 2f;
        // Down and up share the same down time, and the up comes 1000 ms later while the clock is
        // advanced by the same amount, so the view sees a held press long enough to count as a
        // long click.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(1000);
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // A long press that opened nothing fails here rather than in the later option lookups.
        assertNotNull(dialogRoot());
    }

    private static View option(String label) {
        return findExact(dialogRoot(), label);
    }

    private static void choose(String label) {
        View item = option(label);
        // An option missing from the first page is looked for again after opening "More", if that
        // entry exists.
        if (item == null && option("More") != null) {
            click(option("More"));
            pass(100);
            item = option(label);
        }
        RecyclerView list = dialogList(dialogRoot());
        // Scrolls the dialog's list 100 pixels at a time, at most 10 times (1000 pixels in all),
        // until the label appears. Without a list, no scrolling is tried.
        for (int i = 0; item == null && list != null && i < 10; i++) {
            list.scrollBy(0, 100);
            pass(100);
            item = option(label);
        }
        // The label is the failure message, so a missing option is named.
        assertNotNull(label, item);
        click(item);
    }

    private Activity conversationWithAnnsMessage(String text) throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        send(screen, text);
        // Both the server (as Bob) and Ann's local copy must have the message before its options
        // are used.
        await(() -> bobSeesQuietly().contains(text));
        awaitNumbered(text);
        // Gives the list time to rebind the row after the number arrives.
        pass(500);
        return screen;
    }

    /** Waits until Ann's device holds the message under the number the server gave it (edit and the like need one). */
    private void awaitNumbered(String text) throws InterruptedException {
        await(() -> {
            // LIKE with surrounding percent signs matches the text anywhere in the stored message.
            // message_nr > 0 rejects rows that have not yet been numbered by the server. The
            // cursor is closed on each poll by try-with-resources.
            try (android.database.Cursor c = app.getCurrentAccount().getMemoryCache().query("message", null,
                    "conversation_id = ? AND message LIKE ? AND message_nr > 0", new String[] {convId, "%" + text + "%"})) {
                return c.moveToNext();
            }
        });
    }

    @Test
    public void editThenDeleteAfterConfirmation() throws Exception {
        Activity screen = conversationWithAnnsMessage("Lunch at 12");
        optionsOf(screen, "Lunch at 12");
        choose("Edit");
        View editor = dialogRoot();
        type(editor.findViewById(R.id.CONVERSATION_INPUT), "Lunch at 1");
        click(editor.findViewById(R.id.MENU_SAVE));
        // The text must be followed by a closing tag or a closing quote. This keeps the old "Lunch
        // at 12" from matching, since there the next character after "Lunch at 1" is "2".
        await(() -> bobSeesQuietly().contains("Lunch at 1<") || bobSeesQuietly().contains("Lunch at 1\""));
        awaitText(root(screen), "Lunch at 1");

        optionsOf(screen, "Lunch at 1");
        choose("Delete");
        // The first Delete opens a confirmation titled "Delete message". The second choose presses
        // its Delete button.
        assertNotNull(findText(dialogRoot(), "Delete message"));
        choose("Delete");
        // Either form of the result passes: the deleted state marker, or the text gone from what
        // Bob sees.
        await(() -> bobSeesQuietly().contains("mk_message_state:deleted") || !bobSeesQuietly().contains("Lunch at 1"));
    }

    @Test
    public void editingTheTextOfAMessageWithAFileKeepsTheFile() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        io.veltedor.android.activity.ConversationFilesActivity.start(screen, annId, convId);
        Intent toFiles = nextStarted(screen);
        Activity files = start(toFiles);
        // The file is attached from the conversation's files screen, and the message it produces
        // carries the file name as its text.
        attach(files, R.id.attach_file, file("notes.txt", "hello notes".getBytes()));
        awaitUploadSent(() -> bobSeesQuietly().contains(">notes.txt</file>"));
        // Editing needs the file message's server number, as for any edited message.
        awaitNumbered("notes.txt");
        files.finish();
        pass(500);

        optionsOf(screen, "notes.txt");
        choose("Edit");
        View editor = dialogRoot();
        type(editor.findViewById(R.id.CONVERSATION_INPUT), "About lunch");
        click(editor.findViewById(R.id.MENU_SAVE));
        // The edited text must directly precede the same file element, so the file survives the
        // edit. (?s) lets the .* parts span line breaks.
        await(() -> bobSeesQuietly().matches("(?s).*About lunch</p><file key=[^>]*>notes.txt</file>.*"));
    }

    @Test
    public void aReactionIsAddedAndRemovedAndPlusOneBecomesOne() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        optionsOf(screen, "Hello Ann");
        choose("Add reaction");
        // Picks the first reaction in the shown picker. The same string is looked for on the
        // server and in the row's reaction grid.
        click(awaitText(dialogRoot(), "\ud83d\ude04"));
        // The server's reply may hold the reaction either as raw characters or as JSON escape
        // sequences, so both forms are accepted.
        await(() -> bobSeesQuietly().contains("\ud83d\ude04") || bobSeesQuietly().contains("\\ud83d\\ude04"));
        await(() -> {
            View text = findText(root(screen), "Hello Ann");
            // The reaction grid of that message's row must show the reaction with a count of 1.
            return text != null && findText(rowOf(text).findViewById(R.id.reaction_grid), "\ud83d\ude04 1") != null;
        });

        optionsOf(screen, "Hello Ann");
        choose("Add reaction");
        // Choosing the same reaction again removes it, so both forms must disappear from Bob's
        // view.
        click(awaitText(dialogRoot(), "\ud83d\ude04"));
        await(() -> !bobSeesQuietly().contains("\ud83d\ude04") && !bobSeesQuietly().contains("\\ud83d\\ude04"));

        send(screen, "+1");
        await(() -> bobSeesQuietly().contains("\ud83d\udc4d") || bobSeesQuietly().contains("\\ud83d\\udc4d"));
        // A typed "+1" is sent as another character sequence, and the literal "+1" never reaches
        // the server.
        assertTrue(!bobSeesQuietly().contains("+1"));
    }

    @Test
    public void quoteAndCopy() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        optionsOf(screen, "Hello Ann");
        choose("Quote");
        // Quote puts the message text into the input field. The field's content is the failure
        // message.
        assertTrue(input(screen).getText().toString(), input(screen).getText().toString().contains("Hello Ann"));

        optionsOf(screen, "Hello Ann");
        choose("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the text on the system clipboard as the first item of its primary clip.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).coerceToText(app).toString().contains("Hello Ann"));
    }

    @Test
    public void pinTaskAndDone() throws Exception {
        setUpConversation("Hello Ann", "Buy bread");
        Activity screen = open();
        awaitText(root(screen), "Buy bread");
        optionsOf(screen, "Hello Ann");
        choose("Pin");
        await(() -> bobSeesQuietly().contains("mk_message_state:pinned"));

        optionsOf(screen, "Buy bread");
        choose("Make task");
        await(() -> bobSeesQuietly().contains("mk_message_state:todo"));

        // the box of the task as the server numbered it: its done state goes by that number
        View[] box = new View[1];
        // The lambda cannot assign a local variable, so the found box is kept in a one-element
        // array. The box counts only once its row carries a server number.
        await(() -> (box[0] = doneBox(root(screen))) != null && numbered(list(screen), box[0]));
        click(box[0]);
        await(() -> bobSeesQuietly().contains("mk_message_state:done"));
    }

    /** Whether the row that holds the view shows a message under the number the server gave it. */
    private static boolean numbered(RecyclerView list, View view) {
        // getChildAdapterPosition gives a negative value for a row not bound to the adapter, which
        // counts as not numbered.
        int at = list.getChildAdapterPosition(rowOf(view));
        // The adapter is cast to FlowAdapter to read the message number behind the row at that
        // position.
        return at >= 0 && ((app.chat.ui.FlowAdapter) list.getAdapter()).getItem(at).getItem().getMessageNr() > 0;
    }

    /** The shown, enabled done check box of a task row. */
    private static View doneBox(View view) {
        // Hidden views and their whole subtrees are skipped, so a box in a collapsed part is never
        // returned.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.done_checkbox && view.isEnabled()) {
            return view;
        }
        // Depth-first search that returns the first match in child order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = doneBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void markUnreadMovesTheReadMarkerBack() throws Exception {
        setUpConversation("Hello Ann", "Second line");
        Activity screen = open();
        awaitText(root(screen), "Second line");
        // Each poll first lets 500 ms pass so the app can report its read position. The trailing
        // comma keeps a value such as 30 from matching 3.
        await(() -> { pass(500); return annOnServer().contains("\"read_message_nr\":3,"); });
        optionsOf(screen, "Hello Ann");
        choose("Mark as unread");
        // Marking the first message unread must bring the server's read marker back to 1. The
        // comma again rules out 10 and similar values.
        await(() -> annOnServer().contains("\"read_message_nr\":1,"));
    }

    @Test
    public void forwardToAnotherConversation() throws Exception {
        setUpConversation("Hello Ann");
        // A second conversation is created on the server as Ann. Its id is cut out of the raw
        // reply by a greedy regex, so the last conversation_id in the reply is taken.
        String dinner = server.act("ann@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"client_req_id\":\"c2\",\"params\":{\"topic\":\"Dinner\",\"account_ids\":[]}}]}")
                .replaceAll("(?s).*\"conversation_id\":\"([^\"]+)\".*", "$1");
        // The share screen lists only conversations the app has stored, so the test waits for the
        // new one first.
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(dinner) != null);
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        optionsOf(screen, "Hello Ann");
        choose("Forward");
        Intent forward = nextStarted(screen);
        assertEquals(VeltedorShareActivity.class.getName(), forward.getComponent().getClassName());
        Activity share = start(forward);
        click(awaitText(root(share), "Dinner"));
        // Picking Dinner in the share screen opens that conversation with the forwarded text
        // already in its input.
        Activity target = start(nextStarted(share));
        assertTrue(input(target).getText().toString().contains("Hello Ann"));
        click(target.findViewById(R.id.send_button));
        await(() -> annOnServer(dinner).contains("Hello Ann"));
    }

    @Test
    public void anotherAccountsOrADeletedMessageOffersOnlyWhatTheCodeAllows() throws Exception {
        setUpConversation("Hello Ann", "Gone soon");
        Activity screen = open();
        awaitText(root(screen), "Gone soon");
        // Bob deletes message number 3, which Ann's screen then shows as "Message deleted".
        bobStores("message:delete", ",\"message_nr\":3");
        optionsOf(screen, "Message deleted");
        assertNull(option("Edit"));
        assertNull(option("Quote"));
        assertNull(option("Copy"));
        assertNull(option("Add reaction"));
        assertNull(option("Pin"));
        // A deleted message offers Delete, but none of the options that need its content.
        assertNotNull(option("Delete"));
        // Back closes the options dialog, and dialogRoot becomes null once the looper has run.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertNull(dialogRoot());

        optionsOf(screen, "Hello Ann");
        assertNull(option("Edit"));
        // This message may be quoted but not edited. Delete on it leads to the "Cannot delete"
        // notice.
        assertNotNull(option("Quote"));
        choose("Delete");
        assertNotNull(findText(dialogRoot(), "Cannot delete"));
    }

    private String annOnServer() {
        return annOnServer(convId);
    }

    private String annOnServer(String conversationId) {
        try {
            // Reads the conversation as Ann sees it on the server. Checked exceptions become
            // AssertionError so await lambdas can call it.
            return server.act("ann@example.com", "conversation/sync/" + conversationId, "{}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null if the dialog
     * has none.
     */
    private static RecyclerView dialogList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = dialogList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
