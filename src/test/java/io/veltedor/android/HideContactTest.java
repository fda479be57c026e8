package io.veltedor.android;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** Issue 15: hiding a contact (ContactHider), from a long press on the main list's Suggestions. */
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

    private static String texts(View v) {
        if (v instanceof android.widget.TextView) return "[" + ((android.widget.TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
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
        long t0 = System.currentTimeMillis();
        String ann = signInAnn();
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'String ann = signInAnn();');
        String bob = server.accountId("bob@example.com");
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'String bob = server.accountId(bob@examp');
        String carol = server.createAccount("carol@example.com", "Carol", "secret");
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'String carol = server.createAccount(car');
        server.act("bob@example.com", "event/store", "{\"stream\":[{\"mk_event_type\":\"urn:veltedor:client:conv:create\",\"client_req_id\":\"c1\","
                + "\"params\":{\"topic\":\"Plans\",\"account_ids\":[\"" + ann + "\",\"" + carol + "\"]}}]}");
        Activity main = launch();
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'Activity main = launch();');

        // Ann shares "Plans" with Bob and Carol, but has no dialog with them: the Suggestions
        // section, opened with a tap, lists them.
        click(awaitText(root(main), "Suggestions"));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'click(awaitText(root(main), Suggestions');
        RecyclerView list = shownList(root(main));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'RecyclerView list = shownList(root(main)');
        try { await(() -> suggestion(list, "Bob") != null && suggestion(list, "Carol") != null); } catch (AssertionError e) {
            for (int i = 0; i < list.getChildCount(); i++) { View c = list.getChildAt(i); System.out.println("DBG row " + list.getChildViewHolder(c).getItemViewType() + " " + texts(c)); }
            System.out.println("DBG adapter count " + list.getAdapter().getItemCount());
            for (io.veltedor.android.dao.AccountView a : app.getCurrentAccount().getLabelCache().getContacts(null, true)) System.out.println("DBG contact " + a.getName() + " alias=" + a.getAliasIds() + " autogen=" + a.isAutogenAddress() + " inactive=" + a.hasInactiveStatus());
            throw e; }

        suggestion(list, "Bob").performLongClick();
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'suggestion(list, Bob).performLongClick');
        idle();
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'idle();');
        click(awaitText(dialogRoot(), app.getString(R.string.removeSuggestion)));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'click(awaitText(dialogRoot(), app.getStr');
        awaitText(dialogRoot(), app.getString(R.string.removeSuggestionMessage));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'awaitText(dialogRoot(), app.getString(R.');
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'tapDialogButton(DialogInterface.BUTTON_P');

        await(() -> "true".equals(contactSeenBy("ann@example.com", bob, "is_hidden_for_add")));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'await(() -> true.equals(contactSeenBy(');
        await(() -> suggestion(list, "Bob") == null);
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'await(() -> suggestion(list, Bob) == n');
        assertNotNull(suggestion(list, "Carol"));
        System.out.println("DBGT " + (System.currentTimeMillis() - t0) + " " + 'assertNotNull(suggestion(list, Carol))');
    }
}
