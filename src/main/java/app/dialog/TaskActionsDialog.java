/*
 * Action list for a taskboard message. The options offered depend on the message's flags, the
 * conversation's posting rights and whether this is the user's own taskboard. Every option except
 * copy forwards the message to the target fragment or hosting activity as a TaskActionsListener
 * callback. Copy goes through the account session's message action service, using the
 * ClipboardHolder set via TaskActionsDialogBinder. setData must be called before creation, and the
 * message, conversation and taskboard flag are saved and restored around recreation.
 */
package app.dialog;

import io.veltedor.android.R;

import android.content.Context;
import android.os.Bundle;

import analytics.Analytics;
import app.chat.ui.OptionListAdapter;
import app.clipboard.ClipboardHolder;
import app.injection.InjectionHelper;
import app.logging.Log2;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.util.ArrayList;
import java.util.List;

public class TaskActionsDialog extends ActionListDialog<TaskActionsDialog.TaskActionsListener> {

    private final static String KEY_MESSAGE = "io.veltedor.android.dialog.TaskActionsDialog.KEY_MESSAGE";
    private final static String KEY_CONVERSATION = "io.veltedor.android.dialog.TaskActionsDialog.KEY_CONVERSATION";
    private final static String KEY_MY_TASKBOARD = "io.veltedor.android.dialog.TaskActionsDialog.KEY_MY_TASKBOARD";

    public interface TaskActionsListener {
        void onRemoveFromTaskboard(MessageDao message);
        void onMarkDone(MessageDao message);
        void onUnpinMessage(MessageDao message);
        void onAssignTask(MessageDao message);
        void onEditTask(MessageDao message);
        void onPinMessage(MessageDao message);
        void onAttachToConversation(MessageDao message, ConversationInfo conversation);
        void onMoveToTaskboard(MessageDao message);
    }

    private MessageDao message;
    private ConversationInfo conversation;
    private boolean myTaskboard;

    /**
     * This field is package-private so TaskActionsDialogBinder can assign it. copyMessage passes
     * it on, so it must be bound before the copy option is chosen.
     */
    ClipboardHolder listener;

    private void copyMessage() {
        Analytics.trackEvent("Taskboard screen", "task", "copy message");
        // Records an analytics event first, then copies through the service of the session cached
        // in the base onCreate.
        repository.getMessageActionService().copyToClipboard(listener, message);
    }

    /**
     * Each handler maps one option to one callback, and this one, used by the move-to-taskboard
     * option, calls onUnpinMessage. Further down, unpinMessage calls onEditTask and editTask calls
     * onMoveToTaskboard.
     */
    private void moveToTaskboard() {
        getTarget().onUnpinMessage(message);
    }

    private void assignTask() {
        getTarget().onAssignTask(message);
    }

    private void attachToConversation() {
        getTarget().onAttachToConversation(message, conversation);
    }

    private void removeFromTaskboard() {
        getTarget().onRemoveFromTaskboard(message);
    }

    private void markDone() {
        getTarget().onMarkDone(message);
    }

    private void pinMessage() {
        getTarget().onPinMessage(message);
    }

    private void unpinMessage() {
        getTarget().onEditTask(message);
    }

    private void editTask() {
        getTarget().onMoveToTaskboard(message);
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>();

        // hasFiles comes from hasBody and isMine from canEdit for the current account. notComment
        // needs a conversation that allows posting, so a null conversation turns off attach,
        // remove and mark done. hasMessage needs non-empty text on a message that is not deleted.
        boolean hasFiles = message.hasBody();
        boolean isMine = message.canEdit(repository.getAccountId());

        boolean notComment = (conversation != null) && conversation.canPost();
        boolean hasMessage = (message.getMessage().length() > 0) && !message.isDeleted();

        // Example: take a message that is not unread and is editable by the user, not edited, with
        // text and no body, in a postable conversation on someone else's taskboard, whose profile
        // id is the current account. It gets move, assign, attach, remove, copy, mark done, pin
        // and edit, in that order.
        if (!message.isUnread() && isMine) {
            actions.add(
                    createAction(R.drawable.ic_move_to_todo, R.string.task_action__move_to_taskboard, () -> moveToTaskboard()));
        }

        // Assign needs the message not to be unread, and either this being the user's own
        // taskboard or the message being editable by the user.
        if (!message.isUnread() && (myTaskboard || isMine)) {
            if (!message.isUnread()) {
                actions.add(createAction(R.drawable.ic_assign, R.string.task_assign_caption, () -> assignTask()));
            }
        }

        if (!message.isUnread() && !message.isEdited() && notComment) {
            actions.add(createAction(R.drawable.ic_attach_layer, R.string.task_action__attach_to, () -> attachToConversation()));
        }

        // Remove is hidden on the user's own taskboard and for messages with a body.
        if (!myTaskboard && hasMessage && notComment && !hasFiles) {
            actions.add(createAction(R.drawable.ic_delete, R.string.task_action__remove_from_taskboard, () -> removeFromTaskboard()));
        }

        if (hasMessage && !hasFiles) {
            actions.add(createAction(R.drawable.ic_copy, R.string.task_action__copy_message, () -> copyMessage()));
        }
        if (!message.isEdited() && hasMessage && notComment) {
            actions.add(createAction(R.drawable.ic_done, R.string.task_action__mark_done, () -> markDone()));
        }
        if (!message.isUnread() && hasMessage) {
            actions.add(createAction(R.drawable.ic_pin, R.string.conversation_action__pin_message, () -> pinMessage()));
        }
        // Pin and unpin depend on opposite values of isUnread, so exactly one of them appears
        // whenever hasMessage holds.
        if (message.isUnread() && hasMessage) {
            actions.add(createAction(R.drawable.ic_unpin, R.string.conversation_action__unpin_message, () -> unpinMessage()));
        }
        // Edit needs both canEdit and a profile id that matches the current account.
        if (isMine && message.getProfileId().equals(repository.getAccountId())) {
            actions.add(createAction(R.drawable.ic_edit, R.string.task_action__edit_message, () -> editTask()));
        }

        return actions;
    }

    @Override
    protected String getPreview() {
        try {
            String message = XmlToPlainTextParser.parse(this.message.getMessage());
            // Same 200-character cap and null fallback as the pin dialog's preview.
            if (message.length() > 200) {
                message = message.substring(0, 200);
            }
            return message;
        } catch (XmlToMessageParser.MessageParseException e) {
            Log2.error(e);
            return super.getPreview();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, and so before the base onCreate and buildActions.
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate because buildActions and getPreview run inside it.
        if (savedInstanceState != null) {
            this.message = ((HeavyState<MessageDao>) savedInstanceState.getParcelable(KEY_MESSAGE)).getValue();
            this.conversation = ((HeavyState<ConversationInfo>) savedInstanceState.getParcelable(KEY_CONVERSATION)).getValue();
            this.myTaskboard = savedInstanceState.getBoolean(KEY_MY_TASKBOARD);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_MESSAGE, new HeavyState<>(message));
        outState.putParcelable(KEY_CONVERSATION, new HeavyState<>(conversation));
        outState.putBoolean(KEY_MY_TASKBOARD, myTaskboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must be called before the dialog is created. conversation may be null, which turns off every
     * option that needs notComment.
     */
    public void setData(MessageDao message, ConversationInfo conversation, boolean myTaskboard) {
        this.message = message;
        this.conversation = conversation;
        this.myTaskboard = myTaskboard;
    }
}
