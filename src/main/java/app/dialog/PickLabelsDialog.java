/*
 * A dialog that lets the user tick which user-assignable labels apply to one conversation and then
 * applies the result. onCreate builds one CheckItem per assignable label, either from saved state
 * or from storage, and hands that same list to the adapter shown in onCreateDialog. A label starts
 * checked when its id is among the conversation's recipient ids, and the "muted" and "archived"
 * types also start checked from the conversation's isPermanentlyLocked and isOverdue flags.
 * Pressing OK writes the checked label ids and then archives, unarchives, mutes or unmutes only
 * where those flags change; Cancel just closes the dialog.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.DividerDecoration;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.CheckableListAdapter;
import app.chat.ui.CheckableListAdapter.CheckItem;


import app.logging.Log2;


public class PickLabelsDialog extends BaseDialogFragment {
    private static final String KEY_LABELS = "io.veltedor.android.dialog.PickLabelsDialog.KEY_LABELS";
    private static final String KEY_CONVERSATION = "io.veltedor.android.dialog.PickLabelsDialog.KEY_CONVERSATION";

    private List<CheckItem> labels;
    private ConversationInfo conversation;
    private CheckableListAdapter labelAdapter;

    /**
     * Must be called before the dialog is first created, because building the list from storage
     * reads the conversation's ids and flags.
     */
    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start from saved state
        if (savedInstanceState != null) {
            HeavyState<List<CheckItem>> wrappedLabels = savedInstanceState.getParcelable(KEY_LABELS);
            HeavyState<ConversationInfo> wrappedConversation = savedInstanceState.getParcelable(KEY_CONVERSATION);

            // Restored after super.onCreate; a null saved list sends the code into the
            // storage-based rebuild below.
            labels = wrappedLabels.getValue();
            conversation = wrappedConversation.getValue();
        }

        // start from scratch
        if (labels == null) {
            // Labels for which isUserAssignable is false are left out of the list, so applyLabels
            // can never send their ids.
            List<ConversationLabel> savedLabels = repository.getMessageStorage().getLabels();

            labels = new ArrayList<>();
            for (ConversationLabel label : savedLabels) {
                if (label.isUserAssignable()) {
                    boolean checked = conversation.getRecipientIds().contains(label.getId());
                    // covered is true only when the label is already checked, is a team label with
                    // a non-empty team id, and that team id is among the conversation's user ids;
                    // in every other case it is false.
                    boolean covered = (checked && label.isTeamLabel() && !TextUtils.isEmpty(label.getTeamId()) ? conversation.getUserIds().contains(label.getTeamId()) : false);

                    // Flags override only unchecked labels. Example: a conversation with isOverdue
                    // true but no "archived" label id in its recipient ids still shows the
                    // "archived" item checked, so pressing OK without changes adds that id to the
                    // list sent to setLabels.
                    if (!checked) {
                        if (label.getType().equals("muted") && conversation.isPermanentlyLocked()) {
                            checked = true;
                        } else if (label.getType().equals("archived") && conversation.isOverdue()) {
                            checked = true;
                        }
                    }

                    labels.add(new CheckItem(label, checked, covered));
                }
            }
        }

        // The adapter is given the same list that applyLabels later reads, so the checked state
        // read on OK is the state the list shows.
        labelAdapter = new CheckableListAdapter(getActivity());
        labelAdapter.setItems(labels);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.debug("onCreateDialog() %s", savedInstanceState);

        Context ctx = requireContext();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);

        // Inflate
        View contentView = View.inflate(getActivity(), R.layout.dialog_pick_labels, null);
        // The inflated layout's root must itself be a RecyclerView, since it is cast directly.
        RecyclerView labelList = (RecyclerView) contentView;
        labelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        labelList.addItemDecoration(new DividerDecoration(getActivity()));
        labelList.setAdapter(labelAdapter);
        builder.setView(contentView);

        builder.setTitle(R.string.pickLabelsTitle);
        builder.setPositiveButton(R.string.buttonOk, (d, w) -> onOkClicked(d, w));
        builder.setNegativeButton(R.string.buttonCancel, null);

        return builder.create();
    }

    private void onOkClicked(DialogInterface dlg, int button) {
        applyLabels();
    }

    /**
     * The old flags are read before anything is written. setLabels always receives every checked
     * id, even an empty list. Example: isOverdue was false and the user checks "archived", so the
     * conversation is archived and marked read; unchecking it when isOverdue was true unarchives
     * it; leaving it as it was makes no archive call.
     */
    private void applyLabels() {
        Log2.debug("ok()");

        boolean oldArchived = conversation.isOverdue();
        boolean oldMuted = conversation.isPermanentlyLocked();

        List<String> labelIds = new ArrayList<>();
        boolean newArchived = false;
        boolean newMuted = false;
        for (CheckItem item : labels) {
            if (item.isChecked()) {
                labelIds.add(item.getContact().getId());
                if (item.getContact().getType().equals("archived")) {
                    newArchived = true;
                }
                if (item.getContact().getType().equals("muted")) {
                    newMuted = true;
                }
            }
        }
        Log2.debug("ok(): %s", labelIds);
        repository.getConversationRepo().setLabels(conversation, labelIds);
        if (newArchived != oldArchived) {
            if (newArchived) {
                repository.getConversationRepo().archive(conversation);
                repository.getConversationRepo().markConversationRead(conversation);
            } else {
                repository.getConversationRepo().unarchive(conversation);
            }
        }
        if (newMuted != oldMuted) {
            if (newMuted) {
                repository.getConversationRepo().mute(conversation);
            } else {
                repository.getConversationRepo().unmute(conversation);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list with the user's current ticks is saved, so a recreated dialog keeps them
        // instead of rebuilding from storage.
        outState.putParcelable(KEY_LABELS, new HeavyState<>(labels));
        outState.putParcelable(KEY_CONVERSATION, new HeavyState<>(conversation));

        super.onSaveInstanceState(outState);
    }
}
