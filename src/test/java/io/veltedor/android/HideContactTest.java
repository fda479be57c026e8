package io.veltedor.android;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** Hiding a contact (ContactHider), from a long press on the main list's Suggestions. */
public class HideContactTest extends AppTest {

    /** The Suggestions row (view type 11) of the shown list that holds the name, or null; scrolls to the list's end. */
    private static View suggestion(RecyclerView list, String name) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == 11 && findText(child, name) != null) {
                return child;
            }
        }
        return null;
    }

    private static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.getId() == R.id.conversation_list && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void annHidesASuggestedContactAndOnlyThatSuggestionLeavesTheList() throws Exception {
        String ann = signInAnn();
        String bob = server.accountId("bob@example.com");
        String carol = server.createAccount("carol@example.com", "Carol", "secret");
        server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c1\","
                + "\"params\":{\"topic\":\"Plans\",\"account_ids\":[\"" + ann + "\",\"" + carol + "\"]}}]}");
        Activity main = launch();

        // Ann shares "Plans" with Bob and Carol, but has no dialog with them: the Suggestions
        // section, opened with a tap, lists them.
        click(awaitText(root(main), "Suggestions"));
        RecyclerView list = shownList(root(main));
        await(() -> suggestion(list, "Bob") != null && suggestion(list, "Carol") != null);

        suggestion(list, "Bob").performLongClick();
        idle();
        click(awaitText(dialogRoot(), app.getString(R.string.removeSuggestion)));
        awaitText(dialogRoot(), app.getString(R.string.removeSuggestionMessage));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);

        await(() -> "true".equals(contactSeenBy("ann@example.com", bob, "is_hidden_for_add")));
        await(() -> suggestion(list, "Bob") == null);
        assertNotNull(suggestion(list, "Carol"));
    }
}
