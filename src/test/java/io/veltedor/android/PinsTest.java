/*
 * Drives the conversation pins screen end to end against the test server. Each test has Bob start
 * a conversation, opens the pins screen through pins, and acts on rows through their menus and
 * dialogs. It then checks both the screen and the message records Bob's account reads back. A
 * pin's state is confirmed by its mk_message_state ending in :pinned or :deleted, and pin order by
 * its pin_weight, so the tests wait on the server rather than trusting the screen alone.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import io.veltedor.android.activity.ConversationPinsActivity;

import org.junit.Test;

public class PinsTest extends SubScreenTest {

    /**
     * Starts the pins screen for the inherited ann and conv values from the given activity, then
     * starts the intent that call queued; the returned activity is the one the test drives.
     */
    private Activity pins(Activity main) {
        ConversationPinsActivity.start(main, ann, conv);
        return start(nextStarted(main));
    }

    @Test
    public void annPinsANoteThatBobSees() throws Exception {
        Activity main = bobStartsConversation();
        bobWrites("message:add_pinned", "Door code 1234");
        Activity pins = pins(main);
        // Bob's pin: Ann may copy or delete it, only its author edits it
        openMenu(root(pins), "Door code 1234", R.id.button);
        // awaitText waits for the actions dialog to be built; the lookups after it use findText
        // because the dialog is showing by then.
        assertNotNull(awaitText(dialogRoot(), pins.getString(R.string.task_action__copy_message)));
        assertNotNull(findText(dialogRoot(), pins.getString(R.string.task_action__move_to_taskboard)));
        assertNull(findText(dialogRoot(), pins.getString(R.string.task_action__edit_message)));
        // The actions dialog is dismissed and the main loop drained before the add button is
        // clicked, so no dialog is left over the screen.
        dialog(pins, "pinActionsDialog").dismiss();
        idle();
        click(pins.findViewById(R.id.new_pin_button));
        writeAndSave(dialog(pins, "newPinDialog"), "Wifi is guest");
        assertNotNull(row(root(pins), "Wifi is guest"));
        // The new pin only counts once Bob's account reads a message with that text whose state
        // ends in :pinned.
        awaitBob("message", "message", "Wifi is guest", m -> str(m, "mk_message_state").endsWith(":pinned"));
    }

    @Test
    public void anEmptyPinboardShowsItsEmptyState() throws Exception {
        Activity pins = pins(bobStartsConversation());
        // The empty view is awaited because it appears only after the empty list has loaded.
        await(() -> pins.findViewById(R.id.empty_view).isShown());
        assertNotNull(findText(root(pins), app.getString(R.string.no_pins)));
    }

    @Test
    public void annEditsCopiesAndDeletesHerPin() throws Exception {
        Activity pins = pins(bobStartsConversation());
        // This test adds through add_pin_button and the first test through new_pin_button; both
        // lead to the dialog tagged newPinDialog.
        click(pins.findViewById(R.id.add_pin_button));
        writeAndSave(dialog(pins, "newPinDialog"), "Door code 1234");
        awaitBob("message", "message", "Door code 1234", m -> str(m, "mk_message_state").endsWith(":pinned"));

        openMenu(root(pins), "Door code 1234", R.id.button);
        tapAction(pins.getString(R.string.task_action__copy_message));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.getPrimaryClip() != null);
        // The copy is read back from the system clipboard with coerceToText and trimmed, so
        // whitespace around the copied text does not fail the match.
        assertEquals("Door code 1234", clipboard.getPrimaryClip().getItemAt(0).coerceToText(app).toString().trim());

        openMenu(root(pins), "Door code 1234", R.id.button);
        tapAction(pins.getString(R.string.task_action__edit_message));
        writeAndSave(dialog(pins, "editPinDialog"), "Door code 5678");
        awaitBob("message", "message", "Door code 5678", m -> str(m, "mk_message_state").endsWith(":pinned"));
        row(root(pins), "Door code 5678");

        // The message number is taken before deletion because the deleted record is then matched
        // by message_nr rather than by its text.
        long nr = bobSees("Door code 5678").get("message_nr").getAsLong();
        openMenu(root(pins), "Door code 5678", R.id.button);
        tapAction(pins.getString(R.string.task_action__move_to_taskboard));
        // Move to taskboard asks for confirmation, and only the positive button leads to the
        // server marking the pin :deleted.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitBob("message", "message_nr", String.valueOf(nr), m -> str(m, "mk_message_state").endsWith(":deleted"));
        await(() -> findText(root(pins), "Door code 5678") == null);
    }

    @Test
    public void annDragsTheOlderPinToTheTop() throws Exception {
        Activity main = bobStartsConversation();
        long older = bobWrites("message:add_pinned", "First pin");
        // The pause of over a second puts the two pins in different seconds so their weights
        // differ, which is why Second pin is expected at index 0.
        Thread.sleep(1100);
        long newer = bobWrites("message:add_pinned", "Second pin");
        Activity pins = pins(main);
        androidx.recyclerview.widget.RecyclerView list = pins.findViewById(R.id.pin_list);
        View top = row(root(pins), "Second pin");
        View bottom = row(root(pins), "First pin");
        assertEquals(0, list.indexOfChild(top));
        // pins weigh by the second they were pinned or moved at
        Thread.sleep(1100);
        // Dragging the bottom row onto the top one moves the older pin at a later second than the
        // newer pin's weight.
        drag(list, bottom, top);
        await(() -> {
            try {
                // bobMessage throws InterruptedException, which the condition lambda cannot pass
                // on, so it is rethrown as an AssertionError.
                return bobMessage(older).get("pin_weight").getAsLong() > bobMessage(newer).get("pin_weight").getAsLong();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Both rows must remain after the move, and First pin must now be the first child.
        await(() -> list.getChildCount() == 2 && findText(list.getChildAt(0), "First pin") != null);
    }
}
