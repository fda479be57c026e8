/*
 * Action list for one message, offering move to taskboard, copy and, when the message's profile id
 * matches the current account, edit. Each option forwards the message to the target fragment or
 * hosting activity, which must implement PinActionsListener. The message is set through setMessage
 * before creation and restored from saved state on recreation. It also supplies the preview text
 * given to the list adapter.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;

import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.OptionListAdapter;
import app.logging.Log2;

public class PinActionsDialog extends ActionListDialog<PinActionsDialog.PinActionsListener> {

    private final static String KEY_MESSAGE = "io.veltedor.android.dialog.PinActionsDialog.KEY_MESSAGE";

    public interface PinActionsListener {
        void onCopyMessage(MessageDao message);
        void onEditMessage(MessageDao message);

        void onMoveToTaskboard(MessageDao message);
    }

    private MessageDao message;

    private void moveToTaskboard() {
        getTarget().onMoveToTaskboard(message);
    }

    private void copyMessage() {
        getTarget().onCopyMessage(message);
    }

    private void editMessage() {
        getTarget().onEditMessage(message);
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>();

        // A message without an id gets no actions, leaving the list empty.
        if (message.getMessageId() != null) {
            actions.add(createAction(R.drawable.ic_move_to_todo, R.string.task_action__move_to_taskboard, () -> moveToTaskboard()));
            actions.add(createAction(R.drawable.ic_copy, R.string.task_action__copy_message, () -> copyMessage()));
            // repository is already set here, because the base onCreate runs before the parent
            // calls buildActions.
            if (message.getProfileId().equals(repository.getAccountId())) {
                actions.add(createAction(R.drawable.ic_edit, R.string.task_action__edit_message, () -> editMessage()));
            }
        }

        return actions;
    }

    @Override
    protected String getPreview() {
        try {
            String message = XmlToPlainTextParser.parse(this.message.getMessage());
            // Caps the preview at 200 characters: a 350-character text keeps characters 0 to 199,
            // and shorter text is returned whole.
            if (message.length() > 200) {
                message = message.substring(0, 200);
            }
            return message;
        } catch (XmlToMessageParser.MessageParseException e) {
            Log2.error(e);
            // On a parse failure the base value, null, is returned, so the adapter gets no preview
            // text.
            return super.getPreview();
        }
    }

    public void setMessage(MessageDao message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate because the parent's onCreate immediately calls
        // buildActions and getPreview, and both read message.
        if (savedInstanceState != null) {
            this.message = ((HeavyState<MessageDao>) savedInstanceState.getParcelable(KEY_MESSAGE)).getValue();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_MESSAGE, new HeavyState<>(message));
        super.onSaveInstanceState(outState);
    }
}
