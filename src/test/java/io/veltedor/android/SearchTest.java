/*
 * Covers search inside one conversation, through its search bar and SearchInConversationActivity,
 * and the main list's search bar, which matches conversations, contacts and messages. Bob seeds
 * the data on the test server, and each test then launches the app as Ann. The tests check both
 * the rows shown and the intents a tap starts, including the message number the conversation is
 * asked to scroll to.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import io.veltedor.android.activity.SearchInConversationActivity;
import io.veltedor.android.activity.VeltedorConversationActivity;

import org.junit.Test;

/** Search in a conversation, and the search bars. */
public class SearchTest extends AppTest {

    /**
     * Bob creates a conversation with Ann and writes its first message; the topic goes into
     * client_req_id so each call differs, and the returned id is cut from the server's reply.
     */
    private String bobStarts(String annId, String topic, String text) throws Exception {
        String answer = server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\","
                + "\"params\":{\"topic\":\"" + topic + "\",\"account_ids\":[\"" + annId + "\"]},\"client_req_id\":\"b-" + topic + "\"}]}");
        String convId = answer.replaceAll(".*\"conversation_id\":\"([^\"]+)\".*", "$1");
        bobWritesIn(convId, text);
        return convId;
    }

    /** The intent the conversation screen's search sends (ConversationFragment.setSearchKeyword). */
    private Intent searchIntent(String convId, String keyword) {
        return new Intent(app, SearchInConversationActivity.class)
                .putExtra(SearchInConversationActivity.EXTRA_CONVERSATION_ID, convId)
                .putExtra(SearchInConversationActivity.EXTRA_KEYWORD, keyword);
    }

    @Test
    public void searchInAConversationListsItsMatchesAndATapReturnsToTheMessage() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        bobWritesIn(lunch, "Sushi tomorrow");
        bobStarts(annId, "Budget", "Pizza budget");
        Activity main = launch();
        click(awaitText(root(main), "Lunch plans"));
        Activity conversation = start(nextStarted(main));

        // The conversation's search bar, from its menu; the search key sends the query and closes the bar.
        shadowOf(conversation).clickMenuItem(R.id.actionSearch);
        android.widget.EditText input = conversation.findViewById(R.id.searchInput);
        assertTrue(input.isShown());
        type(input, "pizza");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Sending the query hides the search bar and starts the search screen with the keyword.
        assertFalse(input.isShown());
        Intent sent = nextStarted(conversation);
        assertEquals("pizza", sent.getStringExtra(SearchInConversationActivity.EXTRA_KEYWORD));
        Activity search = start(sent);
        // Matching ignores case and stays within this conversation: pizza finds Pizza at noon?,
        // while Pizza budget lies in the other conversation and Sushi tomorrow does not match.
        View hit = awaitText(root(search), "noon");
        assertNull(findText(root(search), "budget"));
        assertNull(findText(root(search), "Sushi"));

        ListView list = search.findViewById(R.id.search_in_conversation_list);
        // ListView children are only the visible rows, so the child index is the position minus
        // the first visible position.
        int position = list.getPositionForView(hit);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The screen finishes with RESULT_OK and returns the matched message's number, 2, for the
        // conversation to scroll to.
        assertEquals(2L, shadowOf(search).getResultIntent()
                .getLongExtra(SearchInConversationActivity.RESULT_CLICKED_MESSAGE_NR, -1));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyStateAndAnEmptyQueryClosesTheScreen() throws Exception {
        String annId = signInAnn();
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        launch();
        // The search screen is opened by intent, not from the list, so the test first waits for
        // the conversation to be stored locally.
        await(() -> app.getCurrentAccount().getProfileStorage().findConversation(lunch) != null);

        Activity search = start(searchIntent(lunch, "tacos"));
        awaitText(root(search), "No results for tacos");

        // An empty keyword makes the search screen finish at once.
        assertTrue(start(searchIntent(lunch, "")).isFinishing());
    }

    @Test
    public void theListsSearchBarFindsConversationsContactsAndMessagesAndOpensThem() throws Exception {
        String annId = signInAnn();
        // Carol shares no conversation with Ann, so she can only be found as a contact.
        server.createAccount("carol@example.com", "Carol", "secret");
        String lunch = bobStarts(annId, "Lunch plans", "Pizza at noon?");
        bobStarts(annId, "Budget", "Numbers by Friday");
        Activity main = launch();
        awaitText(root(main), "Budget");

        shadowOf(main).clickMenuItem(R.id.actionSearch);
        android.widget.EditText input = main.findViewById(R.id.searchInput);
        assertTrue(input.isShown());

        type(input, "lunch");
        awaitText(root(main), "Lunch plans");
        // Filtering must drop the non-matching Budget row.
        await(() -> findText(root(main), "Budget") == null);

        type(input, "carol");
        awaitText(root(main), "Carol");

        // Names are matched lower-cased, so a query typed in capitals finds them too.
        type(input, "CAROL");
        awaitText(root(main), "Carol");

        // A contact found by contact/sync/all opens a conversation with that contact.
        click(awaitText(root(main), "Carol"));
        Intent withCarol = null;
        // Opening a conversation with a contact needs a server round trip, so the loop waits for
        // the started intent for up to 200 rounds of 20 ms, about 4 s.
        for (int i = 0; i < 200 && withCarol == null; i++) {
            idle();
            withCarol = nextStarted(main);
            Thread.sleep(20);
        }
        assertEquals(VeltedorConversationActivity.class.getName(), withCarol.getComponent().getClassName());
        String carolConv = withCarol.getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID");
        // Carol's server view of the new conversation must include Ann's id.
        assertTrue(server.act("carol@example.com", "conversation/sync/" + carolConv, "{}").contains(annId));

        type(input, "zzz");
        awaitText(root(main), "No results for zzz");

        // An empty query shows the whole list again.
        type(input, "");
        awaitText(root(main), "Budget");

        type(input, "noon");
        click(awaitText(root(main), "Pizza at noon?"));
        // A message hit opens its conversation with the scroll extra set to that message's number.
        Intent opened = nextStarted(main);
        assertEquals(lunch, opened.getStringExtra("io.veltedor.android.activity.BaseConversationActivity.EXTRA_CONVERSATION_ID"));
        assertEquals(2L, opened.getLongExtra("io.veltedor.android.activity.VeltedorConversationActivity.EXTRA_SCROLL_MESSAGE_NR", -1));
    }
}
