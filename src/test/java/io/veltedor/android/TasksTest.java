/*
 * Robolectric tests of the task board screen, driven as Ann while Bob works through the test
 * server. Each test first runs bobStartsConversation, then sets tasks or sections up with Bob's
 * server calls, opens Ann's ConversationTasksActivity and works it by taps, menus, dialogs and
 * drags. Each result is checked twice: on Ann's screen, and in the records Bob gets back from the
 * server. The conversation id conv and Ann's account id ann are inherited, and the last test
 * reassigns conv to a second conversation.
 */
package io.veltedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import io.veltedor.android.activity.ConversationTasksActivity;

import org.junit.Test;

public class TasksTest extends SubScreenTest {

    /**
     * Reads conv at call time, so the screen always opens on whichever conversation conv names at
     * that moment.
     */
    private Activity openTasks() {
        return start(ConversationTasksActivity.createIntent(app, ann, conv));
    }

    @Test
    public void annAddsATaskThatBobSees() throws Exception {
        bobStartsConversation();
        Activity tasks = openTasks();
        // The new task is typed into the dialog tagged newTaskDialog. Its row is asserted at once
        // on Ann's screen, but Bob's copy is awaited, since it may reach him later.
        click(tasks.findViewById(R.id.fab_new_task));
        writeAndSave(dialog(tasks, "newTaskDialog"), "Buy milk");
        assertNotNull(row(root(tasks), "Buy milk"));
        awaitBob("message", "message", "Buy milk", m -> str(m, "mk_message_state").endsWith(":todo"));
    }

    @Test
    public void anEmptyTaskboardShowsItsEmptyState() throws Exception {
        bobStartsConversation();
        Activity tasks = openTasks();
        // The empty view is awaited rather than asserted, since the list may still be loading. The
        // text check then ties that view to the taskboard_empty string.
        await(() -> tasks.findViewById(R.id.empty_view).isShown());
        assertNotNull(findText(root(tasks), app.getString(R.string.taskboard_empty)));
    }

    @Test
    public void annTicksBobsTaskAndAddsAndRenamesASection() throws Exception {
        bobStartsConversation();
        // The task exists before the screen opens, so it is part of the first load.
        bobWrites("message:add_todo", "Paint fence");
        Activity tasks = openTasks();
        View task = row(root(tasks), "Paint fence");
        click(task.findViewById(R.id.checkbox));
        awaitBob("message", "message", "Paint fence", m -> str(m, "mk_message_state").endsWith(":done"));

        click(tasks.findViewById(R.id.fab_new_section));
        type(dialogRoot().findViewById(R.id.editText), "Later");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Any section record named Later satisfies the wait, since the condition is always true.
        awaitBob("section", "section_name", "Later", s -> true);
        // Editing a section starts from its header's more menu. The dialog comes up filled with
        // the current name, which the contains check confirms before the name is replaced.
        openMenu(root(tasks), "Later", R.id.more);
        tapAction(tasks.getString(R.string.edit_section));
        EditText name = dialogRoot().findViewById(R.id.editText);
        assertTrue(name.getText().toString().contains("Later"));
        type(name, "Someday");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitBob("section", "section_name", "Someday", s -> true);
        assertNotNull(row(root(tasks), "Someday"));
    }

    @Test
    public void annMovesATaskToAnotherSectionAndAssignsItToBob() throws Exception {
        bobStartsConversation();
        // The Later section is made by Bob's direct call, and its id is taken from the reply. That
        // lets the move below be checked by section_id instead of by name.
        String later = identifier(bobCall("section:task:add", "{\"conversation_id\":\"" + conv + "\",\"section_name\":\"Later\"}"), "section_id");
        bobWrites("message:add_todo", "Paint fence");
        Activity tasks = openTasks();
        openMenu(root(tasks), "Paint fence", R.id.more);
        tapAction(tasks.getString(R.string.task_assign_caption));
        // The target section is picked by its caption in capitals.
        tapAction("LATER");
        awaitBob("message", "message", "Paint fence", m -> later.equals(str(m, "section_id")));

        openMenu(root(tasks), "Paint fence", R.id.more);
        tapAction(tasks.getString(R.string.task_action__attach_to));
        // Assigning opens a dialog of people. Bob's row is tapped and the choice is confirmed with
        // the positive button.
        tapRow(awaitText(dialogRoot(), "Bob"));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        String bob = server.accountId("bob@example.com");
        // assignee_ids is checked as text, so Bob's id passes wherever it sits in the array.
        awaitBob("message", "message", "Paint fence", m -> m.get("assignee_ids").toString().contains(bob));
    }

    @Test
    public void annArchivesTheDoneTasksAndDeletesATask() throws Exception {
        bobStartsConversation();
        // The message numbers bobWrites returns let the test mark Old chore done and later look
        // both tasks up by number. Wrong idea stays open, so archiving must leave it where it is.
        long done = bobWrites("message:add_todo", "Old chore");
        bobCall("message:set_done", "{\"conversation_id\":\"" + conv + "\",\"message_nr\":" + done + "}");
        long trash = bobWrites("message:add_todo", "Wrong idea");
        Activity tasks = openTasks();
        row(root(tasks), "Old chore");
        // Archiving starts from the To do section's menu and takes two actions and a confirmation.
        openMenu(root(tasks), "To do", R.id.more);
        tapAction(tasks.getString(R.string.archive_section));
        tapAction(tasks.getString(R.string.hideSection));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        String archived = null;
        // Bob's sync is scanned for a section whose mk_section_subtype ends in :archived. If
        // several match, the id of the last one is kept.
        for (com.google.gson.JsonElement e : bobSync()) {
            if ("section".equals(str(e.getAsJsonObject(), "mk_rec_type")) && str(e.getAsJsonObject(), "mk_section_subtype").endsWith(":archived")) {
                archived = str(e.getAsJsonObject(), "section_id");
            }
        }
        // A final copy, because the lambda below can only read effectively final locals.
        String archive = archived;
        // Passes once the done task carries the archive's section_id and the open task does not.
        await(() -> {
            try {
                return archive.equals(str(bobMessage(done), "section_id")) && !archive.equals(str(bobMessage(trash), "section_id"));
            } catch (InterruptedException e) {
                // The lambda cannot throw the checked InterruptedException that bobMessage may
                // raise, so it is rethrown as an AssertionError, which fails the test.
                throw new AssertionError(e);
            }
        });

        openMenu(root(tasks), "Wrong idea", R.id.more);
        // After confirmation, this action must leave Bob's copy of that message number in a state
        // ending in :deleted and take the row off Ann's list.
        tapAction(tasks.getString(R.string.task_action__move_to_taskboard));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // This wait matches the record by message_nr, given as text, not by message text.
        awaitBob("message", "message_nr", String.valueOf(trash), m -> str(m, "mk_message_state").endsWith(":deleted"));
        await(() -> findText(root(tasks), "Wrong idea") == null);
    }

    @Test
    public void annDragsATaskAboveAnother() throws Exception {
        bobStartsConversation();
        long older = bobWrites("message:add_todo", "Paint fence");
        // Buy milk is made in a later second than Paint fence. The index check below shows the
        // newer task sits directly above the older one.
        Thread.sleep(1100);
        long newer = bobWrites("message:add_todo", "Buy milk");
        Activity tasks = openTasks();
        androidx.recyclerview.widget.RecyclerView list = tasks.findViewById(R.id.recycler_view);
        View top = row(root(tasks), "Buy milk");
        View bottom = row(root(tasks), "Paint fence");
        assertEquals(list.indexOfChild(top) + 1, list.indexOfChild(bottom));
        // tasks weigh by the second they were made or moved at
        Thread.sleep(1100);
        // Dragging the lower row onto the upper one must give the older task a larger pin_weight
        // than the newer one. The list must then show Paint fence directly above Buy milk.
        drag(list, bottom, top);
        await(() -> {
            try {
                return bobMessage(older).get("pin_weight").getAsLong() > bobMessage(newer).get("pin_weight").getAsLong();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        await(() -> {
            try {
                // Both rows are looked up again on each try, since the list's children may have
                // been rebound after the move.
                return list.indexOfChild(row(list, "Paint fence")) + 1 == list.indexOfChild(row(list, "Buy milk"));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aTaskOpensItsMessageInTheConversation() throws Exception {
        bobStartsConversation();
        long nr = bobWrites("message:add_todo", "Paint fence");
        Activity tasks = openTasks();
        openMenu(root(tasks), "Paint fence", R.id.more);
        // The test expects this menu entry to finish the screen with a result naming the task's
        // message.
        tapAction(tasks.getString(R.string.task_action__mark_done));
        assertTrue(tasks.isFinishing());
        // Two slots let the anonymous handler store the conversation id and the message number,
        // since captured locals must be effectively final.
        String[] opened = new String[2];
        // The result code and intent come from the finished activity's shadow. parseResult hands
        // them to the handler, and only onMessage records anything here.
        ConversationTasksActivity.parseResult(shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent(),
                new ConversationTasksActivity.ResultHandler() {
                    @Override
                    public void onQuote(CharSequence quote) {
                    }

                    @Override
                    public void onMessage(String conversationId, long messageNr) {
                        opened[0] = conversationId;
                        opened[1] = String.valueOf(messageNr);
                    }
                });
        assertEquals(conv, opened[0]);
        assertEquals(String.valueOf(nr), opened[1]);
    }

    @Test
    public void myTasksShowsTheTasksAssignedToAnnAcrossConversations() throws Exception {
        // The main screen returned by bobStartsConversation is used here, not the task screen.
        Activity main = bobStartsConversation();
        String first = conv;
        // Book a table goes to the first conversation and Call plumber to a new House
        // conversation, and both are assigned to Ann. conv is switched to House between the two
        // calls.
        bobCall("message:add_todo", "{\"conversation_id\":\"" + first + "\",\"message\":\"Book a table\",\"assignee_ids\":[\"" + ann + "\"]}");
        conv = identifier(bobCall("conv:create", "{\"topic\":\"House\",\"account_ids\":[\"" + ann + "\"]}"), "conversation_id");
        bobCall("message:add_todo", "{\"conversation_id\":\"" + conv + "\",\"message\":\"Call plumber\",\"assignee_ids\":[\"" + ann + "\"]}");
        bobWrites("message:add_todo", "Not for Ann");
        // Opening the my_tasks_title row through its ID_MORE view must list Ann's tasks from both
        // conversations on the main screen, and must leave out Not for Ann.
        click(row(root(main), app.getString(R.string.my_tasks_title)).findViewById(R.id.ID_MORE));
        assertNotNull(row(root(main), "Book a table"));
        assertNotNull(row(root(main), "Call plumber"));
        assertTrue(findText(root(main), "Not for Ann") == null);
    }
}
