/*
 * Tests the main screen's conversation list against the test server. It covers the list's order
 * and opening a conversation, paging with load more, updates from the long poll with no touch,
 * swipe read and unread, and the actions dialog's archive, mark read, delete, mute, star and
 * labels. It also covers the Unread tab and its count, the My tasks row, and an account with no
 * conversations. Helpers have Bob create conversations and messages, read Ann's state from the
 * server, and find rows, badges and pager pages in the view tree. Because the list and the server
 * update asynchronously, most checks wait on a condition instead of asserting once.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import io.veltedor.android.activity.VeltedorConversationActivity;

import java.lang.reflect.Field;

import org.junit.Test;

/** The conversation list of the main screen, kept in sync by the long poll. */
public class ConversationListTest extends AppTest {

    /** Bob makes a conversation with Ann (and writes in it when text is given); returns its id. */
    private String bobStarts(String annId, String topic, String text) throws Exception {
        // The topic goes into the JSON and the request id without escaping, so it must not contain
        // quotes, and each topic gives a distinct request id.
        String answer = server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[\"" + annId + "\"]},\"client_req_id\":\"b-" + topic + "\"}]}");
        // Without (?s), . does not match newlines, so a reply spread over several lines is
        // returned whole instead of as an id.
        String convId = answer.replaceAll(".*\"conversation_id\":\"([^\"]+)\".*", "$1");
        if (text != null) {
            bobWritesIn(convId, text);
        }
        return convId;
    }

    /** Ann's state of the conversation on the server, as her other device reads it. */
    private String annOnServer(String convId) throws Exception {
        String answer = server.act("ann@example.com", "conversation/sync/" + convId, "{}");
        // Everything from the "header" key on is kept; if the key is missing, indexOf gives -1 and
        // substring throws.
        return answer.substring(answer.indexOf("\"header\""));
    }

    /** The list row (a direct child of the list) that holds the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found; the
        // first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView shownList(View root) {
        // The pager can hold several lists with this id, so only the one on screen is taken.
        return (RecyclerView) find(root, v -> v instanceof RecyclerView && v.getId() == R.id.conversation_list && v.isShown());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String badge(View row) {
        TextView count = row.findViewById(R.id.ID_COUNT);
        // A hidden count gives an empty string, so an empty badge means the row shows no unread
        // count.
        return count.isShown() ? count.getText().toString() : "";
    }

    /** Swipes the row as ItemTouchHelper does when the finger passes the threshold. */
    private static void swipe(RecyclerView list, View row) throws Exception {
        // Takes the last ItemTouchHelper among the decorations; if there is none, helper stays
        // null and reading the field below fails.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // The helper's callback is private, so reflection is used to call the same methods that a
        // real swipe reaches.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) callback.get(helper);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        int flags = cb.getMovementFlags(list, holder);
        // Swipe flags sit one byte above the drag flags; for a callback that allows only LEFT, the
        // flags are LEFT << 8, and shifting by 8 and masking gives LEFT back.
        int direction = (flags >> 8) & (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        assertTrue(direction != 0);
        // onSwiped is called directly, so no touch events or animation are needed.
        cb.onSwiped(holder, direction);
        idle();
    }

    @Test
    public void theListShowsTheConversationsNewestFirstAndATapOpensOne() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        // Waiting just over a second gives the two conversations times more than a second apart.
        Thread.sleep(1100);
        bobStarts(annId, "Budget", "Numbers by Friday");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        RecyclerView list = shownList(root(main));
        View lunchRow = row(list, "Lunch plans");
        View budgetRow = row(list, "Budget");
        assertTrue("newest first", list.indexOfChild(budgetRow) < list.indexOfChild(lunchRow));
        assertNotNull(findText(lunchRow, "Bob: Pizza at noon?"));
        // One unread message from Bob shows as a badge of "1".
        assertEquals("1", badge(lunchRow));

        click(findText(lunchRow, "Lunch plans"));
        Intent opened = nextStarted(main);
        assertEquals(VeltedorConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(lunch, opened.getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID"));
        // The opened screen also receives the id of the account that the conversation belongs to.
        assertEquals(annId, opened.getStringExtra("veltedor.di.ACCOUNT_ID"));
    }

    @Test
    public void loadMoreAddsTheSectionsOlderConversationsAndCanBeTappedAgain() throws Exception {
        String annId = signInAnn();
        bobStarts(annId, "Room 01", null);
        bobStarts(annId, "Room 02", null);
        Thread.sleep(1100);
        // Makes 42 conversations: Room 01 and 02 are older than the other 40. Twenty show at
        // first, the first tap reaches 40, and the second tap asks for up to 60 but gets 42. Then
        // the two oldest appear and no load-more row is left.
        for (int i = 3; i <= 42; i++) {
            bobStarts(annId, "Room " + i, null);
        }
        Activity main = launch();
        RecyclerView list = page(main, 0);
        // The item count includes rows that are not conversations, so more than 20 means the first
        // section has loaded.
        await(() -> list.isShown() && list.getAdapter().getItemCount() > 20);

        // A section shows 20 conversations, then a row that loads 20 more.
        View[] loadMore = new View[1];
        for (int taps = 1; taps <= 2; taps++) {
            // Scrolling to the end first attaches the last rows, since findText sees only attached
            // views.
            await(() -> atEnd(list) && (loadMore[0] = findText(list, app.getString(R.string.LOAD_MORE))) != null);
            click(loadMore[0]);
        }
        await(() -> atEnd(list) && findText(list, "Room 01") != null && findText(list, "Room 02") != null
                && findText(list, app.getString(R.string.LOAD_MORE)) == null);
    }

    /** Scrolls the list to its last row; true, so it can lead a condition. */
    private static boolean atEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return true;
    }

    @Test
    public void theLongPollUpdatesTheListWithNoTouch() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        Thread.sleep(1100);
        bobStarts(annId, "Budget", "Numbers by Friday");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        // Another pause so that Bob's new message is newer than the Budget conversation.
        Thread.sleep(1100);

        bobWritesIn(lunch, "Or sushi?");
        awaitText(root(main), "Bob: Or sushi?");
        RecyclerView list = shownList(root(main));
        // The second unread message raises the badge to 2 and moves the row above Budget.
        await(() -> "2".equals(badge(row(list, "Lunch plans"))));
        assertTrue("moved up", list.indexOfChild(row(list, "Lunch plans")) < list.indexOfChild(row(list, "Budget")));

        // A conversation made after the screen opened must also arrive through the long poll.
        bobStarts(annId, "Tea", "Green or black?");
        awaitText(root(main), "Bob: Green or black?");
    }

    @Test
    public void aSwipeMarksReadThenUnread() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        RecyclerView list = shownList(root(main));

        swipe(list, row(list, "Lunch plans"));
        // The first swipe clears the badge in the list and sets the server's unread count to 0.
        await(() -> row(list, "Lunch plans") != null && badge(row(list, "Lunch plans")).isEmpty());
        await(() -> uncheckedServer(lunch).contains("\"unread_count\":0"));
        // The server's own record of the read reaches the list before the next swipe reads the row.
        await(() -> app.getCurrentAccount().getAccountLong("event_horizon") >= server.eventHorizon()
                && row(list, "Lunch plans") != null && badge(row(list, "Lunch plans")).isEmpty());

        // A second swipe on a read row marks it unread again, on the server and in the badge.
        swipe(list, row(list, "Lunch plans"));
        await(() -> uncheckedServer(lunch).contains("\"unread_count\":1"));
        await(() -> row(list, "Lunch plans") != null && "1".equals(badge(row(list, "Lunch plans"))));
    }

    /**
     * The checked exception is wrapped in an AssertionError so that this lookup can run inside the
     * await lambdas.
     */
    private String uncheckedServer(String convId) {
        try {
            return annOnServer(convId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theActionsDialogArchivesMarksReadAndDeletesOnTheServer() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        String budget = bobStarts(annId, "Budget", "Numbers by Friday");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        RecyclerView list = shownList(root(main));

        // A long click opens the actions dialog; idle lets it appear before its text is searched.
        row(list, "Lunch plans").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.archive)));
        // Archiving is seen on the server as hide_message_nr no longer being 0.
        await(() -> !uncheckedServer(lunch).contains("\"hide_message_nr\":0"));
        await(() -> row(list, "Lunch plans") == null);

        row(list, "Budget").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.mark_read)));
        await(() -> uncheckedServer(budget).contains("\"unread_count\":0"));
        await(() -> row(list, "Budget") != null && badge(row(list, "Budget")).isEmpty());

        row(list, "Budget").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.delete)));
        // Delete asks for confirmation; its button is found by text, ignoring case, among the
        // dialog's buttons on screen.
        await(() -> find(dialogRoot(), v -> v instanceof android.widget.Button && v.isShown()
                && ((TextView) v).getText().toString().equalsIgnoreCase(app.getString(R.string.delete))) != null);
        click(find(dialogRoot(), v -> v instanceof android.widget.Button && v.isShown()
                && ((TextView) v).getText().toString().equalsIgnoreCase(app.getString(R.string.delete))));
        await(() -> row(list, "Budget") == null);
        await(() -> uncheckedServer(budget).contains("\"is_deleted\":true"));
    }

    @Test
    public void muteFromTheActionsDialogReachesTheServerAndTheDialogThenOffersUnmute() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        RecyclerView list = shownList(root(main));

        row(list, "Lunch plans").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.mute)));
        // Mute opens a second dialog of durations; the until-unmuted choice reaches the server as
        // snooze_interval -1.
        await(() -> dialogRoot() != null && dialogRoot().findViewById(R.id.untilUnmutedOption) != null);
        click(dialogRoot().findViewById(R.id.untilUnmutedOption));
        await(() -> uncheckedServer(lunch).contains("\"snooze_interval\":-1"));

        // Muted, it leaves Recent for the Unread label, which opens with a tap.
        await(() -> row(list, "Lunch plans") == null);
        // Tapping the Unread label row opens it, so its conversations appear as rows.
        click(findText(row(list, "Unread"), "Unread"));
        await(() -> row(list, "Lunch plans") != null);
        row(list, "Lunch plans").performLongClick();
        idle();
        awaitText(root(main), app.getString(R.string.unmute));
    }

    @Test
    public void starFromTheActionsDialogLabelsItOnTheServerAndTheStarredLabelListsIt() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        Activity main = launch();
        awaitText(root(main), "Lunch plans");
        RecyclerView list = shownList(root(main));
        // Lunch must be the row right after the Starred label row; if there is no Starred row, the
        // index is the child count and the check is false.
        java.util.function.BooleanSupplier starredListsLunch = () -> {
            View starred = row(list, app.getString(R.string.starred));
            int at = starred == null ? list.getChildCount() : list.indexOfChild(starred);
            return at + 1 < list.getChildCount() && findText(list.getChildAt(at + 1), "Lunch plans") != null;
        };

        row(list, "Lunch plans").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.star)));
        // On the server, a starred conversation carries a label whose id starts with
        // "label-starred-".
        await(() -> uncheckedServer(lunch).contains("label-starred-"));
        await(starredListsLunch);

        // The labels dialog shows the label checked; unchecking it there removes it on the server.
        row(list, "Lunch plans").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.labels)));
        View starredItem = awaitText(dialogRoot(), app.getString(R.string.starred));
        // Clicking the checked Starred item unchecks it; the label is removed only after OK.
        click(starredItem);
        click(find(dialogRoot(), v -> v instanceof android.widget.Button && v.isShown()
                && ((TextView) v).getText().toString().equalsIgnoreCase(app.getString(R.string.buttonOk))));
        await(() -> !uncheckedServer(lunch).contains("label-starred-"));
        // The list takes it out of Starred too; its row then offers Star again.
        await(() -> !starredListsLunch.getAsBoolean());

        row(list, "Lunch plans").performLongClick();
        idle();
        click(awaitText(root(main), app.getString(R.string.star)));
        await(() -> uncheckedServer(lunch).contains("label-starred-"));
        await(starredListsLunch);
    }

    /** The list of the pager's page (0: All, 1: Unread), as FragmentPagerAdapter tags its pages in the pager fragment. */
    private static RecyclerView page(Activity main, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>" in the
        // pager fragment's child manager.
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("io.veltedor.android.activity.VeltedorActivity.TAG_CONVERSATION_LIST").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        // Null until the page's fragment exists and has made its view.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.conversation_list);
    }

    @Test
    public void theUnreadTabListsOnlyUnreadConversations() throws Exception {
        String annId = signInAnn();
        bobStarts(annId, "Lunch plans", "Pizza at noon?");
        String quiet = bobStarts(annId, "Quiet room", null);
        Activity main = launch();
        awaitText(root(main), "Quiet room");
        TabLayout tabs = (TabLayout) find(root(main), v -> v instanceof TabLayout);
        // The tab strip is the TabLayout's first child; its second child is the Unread tab.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        // The pager settles on the page over the next frames; each frame runs computeScroll.
        View pager = find(root(main), v -> v instanceof androidx.viewpager.widget.ViewPager);
        // Twenty frames of 50 ms give the pager one second of looper time to scroll to the page.
        for (int frame = 0; frame < 20; frame++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        await(() -> page(main, 1) != null && row(page(main, 1), "Lunch plans") != null);
        // Quiet room has no messages, so it is not unread and stays out of the Unread page.
        assertNull(row(page(main, 1), "Quiet room"));

        // The tab counts the account's unread conversations, and counts again when Bob writes.
        String unread = app.getString(R.string.label_new_sync_items);
        assertEquals(unread + " (1)", String.valueOf(tabs.getTabAt(1).getText()));
        bobWritesIn(quiet, "Anyone here?");
        // Bob's message makes Quiet room unread too, so the tab count goes from 1 to 2.
        await(() -> (unread + " (2)").equals(String.valueOf(tabs.getTabAt(1).getText())));
    }

    @Test
    public void myTasksCountsTheAccountsTasksAndOpensItsTaskboard() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        // Bob adds a task in Lunch plans assigned to Ann, which the My tasks row should count.
        server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:message:add_todo\","
                + "\"params\":{\"conversation_id\":\"" + lunch + "\",\"message\":\"Book a table\",\"assignee_ids\":[\"" + annId
                + "\"]},\"client_req_id\":\"b-task\"}]}");
        Activity main = launch();
        awaitText(root(main), app.getString(R.string.my_tasks_title));
        View myTasks = row(page(main, 0), app.getString(R.string.my_tasks_title));
        await(() -> findText(myTasks, "1 tasks") != null);

        // The row's more button replaces the list with the account's own taskboard.
        click(myTasks.findViewById(R.id.ID_MORE));
        androidx.fragment.app.Fragment board = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("io.veltedor.android.activity.VeltedorActivity.TAG_TASKBOARD");
        assertTrue(board instanceof app.conversation.TaskboardFragment && board.isVisible());
        assertTrue(board.requireArguments().getBoolean("io.veltedor.android.fragment.TaskboardFragment.EXTRA_MY_TASKBOARD"));

        // Back from the taskboard shows the list's rows again.
        main.onBackPressed();
        idle();
        await(() -> shownList(root(main)) != null && row(shownList(root(main)), "Lunch plans") != null);
    }

    @Test
    public void anAccountWithNoConversationsShowsNoConversationRows() throws Exception {
        signInAnn();
        Activity main = launch();
        // The page-0 list is taken directly because, before the first load, an empty view is shown
        // in its place.
        RecyclerView list = page(main, 0);
        // The first load replaces the empty view with the list, which then holds only the
        // account's task row.
        await(() -> list.isShown() && list.getChildCount() == 1 && findText(list, app.getString(R.string.my_tasks_title)) != null);
        // The single item's view type must be 9.
        assertEquals(9, list.getAdapter().getItemViewType(0));
    }
}
