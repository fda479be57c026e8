/*
 * Robolectric tests of the conversation screen, built on the Ann-and-Bob setup in
 * `ConversationTestBase`. Bob acts only through server calls, and Ann acts only through the
 * screen. The tests cover message order and time, paging back through a long history, sending,
 * markup, the send button, the typing banner, adapter notifications, read markers and seen-by,
 * drafts, and attachments. Each test first waits for a known text, so the screen has loaded before
 * it acts.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;

import app.ui.decor.SeenByDecoration;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;

/** Open a conversation from the list's intent, read it, write in it. */
public class ConversationTest extends ConversationTestBase {

    @Test
    public void opensAndShowsMessagesInOrderWithAuthorAndTime() throws Exception {
        setUpConversation("Hello Ann", "Second line");
        Activity screen = open();
        View first = awaitText(root(screen), "Hello Ann");
        View second = awaitText(root(screen), "Second line");
        RecyclerView list = list(screen);
        assertTrue(list.getChildAdapterPosition(rowOf(first)) < list.getChildAdapterPosition(rowOf(second)));
        assertNotNull(findText(rowOf(first), "Bob"));
        assertNotNull(findText(root(screen), "Lunch"));
        // The time label must contain a time like 9:05, meaning a digit, a colon and two digits.
        assertTrue(((TextView) rowOf(first).findViewById(R.id.time_text)).getText().toString().matches(".*\\d:\\d\\d.*"));
    }

    @Test
    public void aLongHistoryOpensAtTheEndAndScrollsUpToItsStart() throws Exception {
        // Seventy messages, "note 1" to "note 70". As the comment below states, "note 1" is
        // message 2, so "note 70" is message 71.
        String[] texts = new String[70];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "note " + (i + 1);
        }
        bobOpensLunch(texts);
        // Ann has read them all on another device, so the screen opens at the end.
        server.act("ann@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:mark_read\","
                + "\"client_req_id\":\"r1\",\"params\":{\"conversation_id\":\"" + convId + "\"}}]}");
        // She signs in here afterwards: the server sends the newest page, not "note 1" (message 2).
        signInAnn();
        launch();
        // Waits until the stored conversation resolves to position 71, the last message.
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(convId) != null
                && app.getCurrentAccount().getProfileStorage().findConversation(convId).getResolvedPosition() == 71);
        // After sign-in only the newest page is held locally: message 71 is stored and message 2
        // is not.
        assertTrue(storedLocally(71));
        assertFalse(storedLocally(2));
        Activity screen = open();
        awaitText(root(screen), "note 70");
        RecyclerView list = list(screen);
        // `findExact` is used because "note 1" is also the start of "note 10" to "note 19"; a
        // partial match would find those rows.
        assertNull(findExact(root(screen), "note 1"));
        assertFalse(storedLocally(2));
        // Scrolling up fetches the older page from the server.
        await(() -> {
            // Each poll scrolls up by 5000 pixels and lets 2 seconds of main-thread time pass, so
            // the older page can load.
            list.smoothScrollBy(0, -5000);
            pass(2000);
            return findExact(root(screen), "note 1") != null;
        });
        assertTrue(storedLocally(2));
    }

    /** Whether Ann's device holds the conversation's message. */
    private boolean storedLocally(long messageNr) {
        // Queries the account's message table for this conversation and number. Any row counts as
        // stored, and try-with-resources closes the cursor.
        try (android.database.Cursor c = app.getCurrentAccount().getMemoryCache().query("message", null,
                "conversation_id = ? AND message_nr = ?", new String[] {convId, String.valueOf(messageNr)})) {
            return c.moveToNext();
        }
    }

    @Test
    public void aSentMessageShowsAtOnceReachesBobAndHisReplyComesIn() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        send(screen, "Pizza at noon?");
        // the app saves the message on its background thread, then shows it
        awaitText(root(screen), "Pizza at noon?");
        // A sent message must leave the input empty.
        assertEquals("", input(screen).getText().toString());
        await(() -> bobSeesQuietly().contains("Pizza at noon?"));

        bobWrites("Yes, see you");
        awaitText(root(screen), "Yes, see you");
    }

    @Test
    public void markupShowsFormatted() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        // Combines bold (`*...*`), a bare URL, an emoji shortcode and italic (`_..._`) in one
        // message.
        send(screen, "*lunch today* at https://example.com/menu :smile: _soon_");
        assertMarkup(screen, (TextView) awaitText(root(screen), "lunch today at"));
        await(() -> bobSeesQuietly().contains("example.com/menu"));
        // Half a second later the row shows the server's copy, so the same markup checks are
        // repeated on it.
        pass(500);
        // the server's copy, which Bob has too
        assertMarkup(screen, (TextView) awaitText(root(screen), "lunch today at"));
    }

    /** Bold words, an italic word, emoji for the name, and a link that opens the address. */
    private static void assertMarkup(Activity screen, TextView text) {
        Spanned spanned = (Spanned) text.getText();
        String shown = spanned.toString();
        // The markup characters must be gone from the shown text.
        assertFalse(shown, shown.contains("*") || shown.contains("_soon"));
        // The escaped surrogate pair is the emoji the `:smile:` shortcode must turn into.
        assertTrue(shown, shown.contains("\ud83d\ude04"));
        boolean bold = false;
        boolean italic = false;
        for (StyleSpan span : spanned.getSpans(0, shown.length(), StyleSpan.class)) {
            String styled = shown.substring(spanned.getSpanStart(span), spanned.getSpanEnd(span));
            // A bold span only counts if it covers exactly "lunch today", so a span over the wrong
            // range fails the test.
            bold |= span.getStyle() == Typeface.BOLD && styled.equals("lunch today");
            italic |= span.getStyle() == Typeface.ITALIC && styled.equals("soon");
        }
        assertTrue(bold && italic);
        int at = shown.indexOf("https://example.com/menu");
        // Looks for a clickable span at the URL's first character. Clicking it must start an
        // `ACTION_VIEW` intent for that address.
        ClickableSpan[] links = spanned.getSpans(at, at + 1, ClickableSpan.class);
        assertTrue(links.length > 0);
        links[0].onClick(text);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/menu", view.getDataString());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        View sendButton = screen.findViewById(R.id.send_button);
        // The send button tracks the input: off when empty, on with "x", and off again when
        // cleared.
        assertFalse(sendButton.isEnabled());
        type(input(screen), "x");
        assertTrue(sendButton.isEnabled());
        type(input(screen), "");
        assertFalse(sendButton.isEnabled());
    }

    @Test
    public void bobTypingShowsTheMarker() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        View banner = screen.findViewById(R.id.typing_banner);
        assertFalse(banner.isShown());
        // Bob's device reports that he is typing, and the banner must then appear naming him.
        server.act("bob@example.com", "conversation/show_activity/" + convId, "{\"is_writing\":true}");
        await(banner::isShown);
        assertNotNull(findText(banner, "Bob"));

        // Bob sends his message and stops typing: the marker goes.
        bobWrites("Pizza?");
        server.act("bob@example.com", "conversation/show_activity/" + convId, "{\"is_writing\":false}");
        awaitText(root(screen), "Pizza?");
        await(() -> !banner.isShown());
    }

    /** Bob's next message lands below the new-messages label: the list hears of the row it gains. */
    @Test
    public void aMessageArrivingBelowTheNewLabelIsCountedByTheList() throws Exception {
        setUpConversation("Hello Ann", "Are you there?");
        Activity screen = open();
        awaitText(root(screen), "Are you there?");
        RecyclerView.Adapter<?> adapter = list(screen).getAdapter();
        // `heard` counts the rows the adapter has announced. `onChanged` resets it, and inserts
        // and removes adjust it. A range change while `heard` differs from the real count sets
        // `silent`. For example, 5 rows announced while the adapter holds 6 means a row was added
        // without an insert notice.
        int[] heard = {adapter.getItemCount()};
        boolean[] silent = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { heard[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { heard[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { heard[0] -= count; }
            @Override public void onItemRangeChanged(int start, int count) { silent[0] |= heard[0] != adapter.getItemCount(); }
        });
        bobWrites("Still there?");
        awaitText(root(screen), "Still there?");
        assertFalse(silent[0]);
    }

    @Test
    public void readingMovesTheMarkersAndBobsReadShowsAsSeenBy() throws Exception {
        setUpConversation("Hello Ann", "Are you there?");
        Activity screen = open();
        awaitText(root(screen), "Are you there?");
        // Polls every half second until Ann's read position on the server is message 3, the last
        // of the two messages after the conversation's creation. The trailing comma in the pattern
        // keeps 30 or 31 from matching.
        await(() -> { pass(500); return annOnServer().matches("(?s).*\"read_message_nr\":3,.*"); });

        send(screen, "Yes");
        await(() -> bobSeesQuietly().contains("Yes"));
        // Bob marks the conversation read with no extra parameters, which should make the seen-by
        // label appear.
        bobStores("conv:mark_read", "");
        SeenByDecoration seen = awaitSeenBy(list(screen));
        float[] at = labelOf(list(screen), seen);
        View overlay = screen.findViewById(R.id.touch_overlay);
        // A down event and an up event 10 ms apart at the label's point make a tap on the touch
        // overlay above the list.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle();
        assertNotNull(findText(dialogRoot(), "Bob"));
    }

    private String annOnServer() {
        try {
            return server.act("ann@example.com", "conversation/sync/" + convId, "{}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SeenByDecoration awaitSeenBy(RecyclerView list) throws InterruptedException {
        SeenByDecoration[] found = new SeenByDecoration[1];
        await(() -> {
            // Scans all the list's decorations and keeps the last `SeenByDecoration` found.
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof SeenByDecoration) {
                    found[0] = (SeenByDecoration) list.getItemDecorationAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Draws the list as the screen would and finds a point on the decoration's label. */
    private static float[] labelOf(RecyclerView list, SeenByDecoration decoration) {
        // Draws the list into an off-screen bitmap first, so the decoration has drawn its label
        // before `contains` is asked.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // Scans every second pixel and returns a point one pixel into the first 2×2 cell that hits
        // the label.
        for (int y = 0; y < list.getHeight(); y += 2) {
            for (int x = 0; x < list.getWidth(); x += 2) {
                if (decoration.contains(x, y)) {
                    return new float[] {x + 1, y + 1};
                }
            }
        }
        throw new AssertionError("no seen-by label drawn");
    }

    @Test
    public void anUnsentDraftIsKeptWhenComingBack() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        type(input(screen), "half a thought");
        // Lets 1.5 seconds of main-thread delays pass after typing, before Bob's message arrives.
        pass(1500);
        // Bob's message refreshes the conversation from the server before Ann comes back.
        bobWrites("Still there?");
        awaitText(root(screen), "Still there?");
        screen.finish();
        idle();
        Activity again = open();
        awaitText(root(again), "Hello Ann");
        // The reopened screen must show the typed draft again.
        await(() -> input(again).getText().toString().equals("half a thought"));
    }

    @Test
    public void theAttachMenuEntriesOpenTheirScreens() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        // The gallery entry asks the system for images only, while the file entry asks for any
        // type.
        assertEquals("image/*", pickerOpenedBy(screen, R.id.attach_gallery).getType());
        assertEquals("*/*", pickerOpenedBy(screen, R.id.attach_file).getType());
    }

    @Test
    public void aPendingFileIsLookedAtAndTakenOffAndTheOtherReachesBob() throws Exception {
        setUpConversation("Hello Ann");
        Activity screen = open();
        awaitText(root(screen), "Hello Ann");
        attachFile(screen, "notes.txt");
        attachFile(screen, "plan.txt");
        RecyclerView pending = screen.findViewById(R.id.attachment_list);
        // Both attached files must show as pending rows.
        await(() -> pending.isShown() && pending.getChildCount() == 2);
        click(pending.getChildAt(0));
        awaitText(root(screen), "notes.txt");
        // Tapping the first pending file opens a view of it; pressing its select button leaves one
        // pending row.
        click(dialogRoot().findViewById(R.id.select_button));
        await(() -> pending.getChildCount() == 1);
        send(screen, "The plan");
        // Only the remaining file, plan.txt, may reach Bob.
        awaitUploadSent(() -> bobSeesQuietly().contains("plan.txt"));
        assertFalse(bobSeesQuietly().contains("notes.txt"));
    }

    /** Attaches a file through the attach menu's File entry and the system picker, as Ann does. */
    private void attachFile(Activity screen, String name) throws Exception {
        // Each file's content is the bytes of its own name.
        attach(screen, R.id.attach_file, file(name, name.getBytes()));
    }

    /** Opens the attach menu, taps the entry and returns what the file picker screen asks the system for. */
    private Intent pickerOpenedBy(Activity screen, int entry) {
        click(screen.findViewById(R.id.attach_button));
        View menu = popupRoot();
        assertNotNull(menu);
        click(menu.findViewById(entry));
        // The attach menu's popup must close once an entry is tapped.
        assertNull(popupRoot());
        Intent next = nextStarted(screen);
        assertEquals(FilePickerActivity.class.getName(), next.getComponent().getClassName());
        // Starts the picker screen and returns the `ACTION_GET_CONTENT` intent it sends on to the
        // system.
        Activity picker = start(next);
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        return system;
    }
}
