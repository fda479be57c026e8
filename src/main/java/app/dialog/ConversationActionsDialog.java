/*
 * Shows the action list for one conversation and runs the chosen action. buildActions picks the
 * options from the conversation's state and from two labels looked up by name. Each action goes
 * through the repository's conversation repo, records an analytics event, and most also post
 * EventBus updates. Label changes are written by sending setLabels a copy of the conversation's
 * recipient-id list with one label id added or removed. The conversation must be given through
 * setConversation before the first show, and it is restored from saved state after recreation.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import app.chat.ui.OptionListAdapter;

import app.main.EventBus;

import analytics.Analytics;

import app.logging.Log2;

import app.files.ConversationUtils;


public class ConversationActionsDialog extends ActionListDialog<Object> {

    /**
     * Bundle key under which the conversation is saved, wrapped in a HeavyState so that it can go
     * in as a Parcelable.
     */
    private final static String KEY_CONVERSATION = "io.veltedor.android.dialog.ConversationActionsDialog.KEY_CONVERSATION";

    /**
     * Read by every action and by getPreview; set through setConversation or restored in onCreate.
     */
    private ConversationInfo conversation;

    @Override
    public String getPreview() {
        // The preview is the conversation's formatted name, fetched with the same false flag that
        // the delete confirmation uses.
        return conversation.getFormattedName(false);
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> options = new ArrayList<>();

        // Both labels are looked up by name each time the list is built; either may be null, and
        // then the star and spam options are left out.
        final ConversationLabel spamLabel = repository.getMessageStorage().findLabelByName("spam");
        final ConversationLabel starLabel = repository.getMessageStorage().findLabelByName("starred");

        // The branches are exclusive and checked in order: an overdue conversation gets only
        // unarchive (plus delete), even if it also carries the spam label id; one holding the spam
        // id gets only not-spam (plus delete); any other gets the full set.
        if (conversation.isOverdue()) {
            options.add(createAction(R.drawable.ic_unarchive, R.string.unarchive, () -> unarchive()));
        } else if (spamLabel != null && conversation.containsRecipient(spamLabel.getId())) {
            options.add(createAction(R.drawable.ic_spam, R.string.not_spam, () -> onUnspam(spamLabel)));
        } else {
            // A seqStart above zero offers mark read, and zero or below offers mark unread; for
            // example 5 gives mark read and 0 gives mark unread.
            if (conversation.getSeqStart() > 0L) {
                options.add(createAction(R.drawable.ic_mark_read, R.string.mark_read, () -> markRead()));
            } else {
                options.add(createAction(R.drawable.ic_mark_unread, R.string.mark_unread, () -> markUnread()));
            }

            options.add(createAction(R.drawable.ic_archive, R.string.archive, () -> archive()));

            // The star option toggles on whether the star label's id is already among the
            // recipient ids.
            if (starLabel != null) {
                if (conversation.containsRecipient(starLabel.getId())) {
                    options.add(createAction(R.drawable.ic_unstar, R.string.unstar, () -> onUnstar(starLabel)));
                } else {
                    options.add(createAction(R.drawable.ic_star, R.string.star, () -> onStar(starLabel)));
                }
            }

            // A restricted conversation is unmuted at once, while muting first opens MuteDialog to
            // pick the options.
            if (conversation.isRestricted()) {
                options.add(createAction(R.drawable.ic_mute, R.string.unmute, () -> unmute()));
            } else {
                options.add(createAction(R.drawable.ic_mute, R.string.mute, () -> showMuteDialog()));
            }

            options.add(createAction(R.drawable.ic_labels, R.string.labels, () -> showLabelsDialog()));

            // Mark spam is only reached when the conversation does not already hold the spam id,
            // because that case took the earlier branch.
            if (spamLabel != null) {
                options.add(createAction(R.drawable.ic_spam, R.string.mark_spam, () -> onMarkSpam(spamLabel)));
            }
        }

        // Delete is added in every branch, always last, and it goes through a confirmation dialog
        // rather than deleting at once.
        options.add(createAction(R.drawable.ic_delete, R.string.delete, () -> showDeleteConfirmation()));

        return options;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The conversation is restored before super.onCreate runs, so it is already set when the
        // superclass's creation code executes.
        if (savedInstanceState != null) {
            conversation = ((HeavyState<ConversationInfo>) savedInstanceState.getParcelable(KEY_CONVERSATION)).getValue();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The conversation is saved on each save, so a recreated dialog does not depend on
        // setConversation being called again.
        outState.putParcelable(KEY_CONVERSATION, new HeavyState<>(conversation));
        super.onSaveInstanceState(outState);
    }

    /**
     * Must be called before the dialog is first shown; after recreation, onCreate replaces the
     * value with the saved one.
     */
    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    private void unarchive() {
        repository.getConversationRepo().unarchive(conversation);
        Analytics.trackEvent("Conversation list screen", "Conversation", "unarchive");
    }

    private void markRead() {
        repository.getConversationRepo().markConversationRead(conversation);

        Analytics.trackEvent("Conversation list screen", "Conversation", "mark read");

        // Only the account's list-changed event is posted here, not a per-conversation one.
        EventBus.getInstance().postConversationListChanged(repository.getAccountId());
    }

    private void archive() {
        // The conversation is marked read before it is archived, so it is not left unread in the
        // archive.
        repository.getConversationRepo().markConversationRead(conversation);
        repository.getConversationRepo().archive(conversation);

        Analytics.trackEvent("Conversation list screen", "Conversation", "archive");

        EventBus.getInstance().postConversationListChanged(repository.getAccountId());
    }

    private void markUnread() {
        repository.getConversationRepo().markConversationUnread(conversation);

        Analytics.trackEvent("Conversation list screen", "Conversation", "mark unread");

        // Both the conversation's own event and the account's list event are posted, so that views
        // of either refresh.
        EventBus.getInstance().postConversationChanged(conversation.getConversationId());
        EventBus.getInstance().postConversationListChanged(repository.getAccountId());
    }

    private void unmute() {
        repository.getConversationRepo().unmute(conversation);
        Analytics.trackEvent("Conversation list screen", "Conversation", "unmute");
    }

    private void unstar(ConversationLabel label) {
        // The list is copied so that the conversation's own recipient list is not changed before
        // setLabels stores the new one.
        List<String> recipientIds = new ArrayList<>(conversation.getRecipientList());
        // The id is a String, so remove(Object) is used and it drops only the first matching
        // entry.
        recipientIds.remove(label.getId());
        repository.getConversationRepo().setLabels(conversation, recipientIds);

        Analytics.trackEvent("Conversation list screen", "Conversation", "unstar");
    }

    private void showMuteDialog() {
        MuteDialog muteDialog = new MuteDialog();
        muteDialog.setConversation(conversation);
        ConversationUtils.showDialog(muteDialog, getFragmentManager(), "muteDialog");

        Analytics.trackEvent("Conversation list screen", "Conversation", "mute - open mute popup");
    }

    private void showLabelsDialog() {
        Log2.d("onLabels()");
        PickLabelsDialog pickLabelsDialog = new PickLabelsDialog();
        pickLabelsDialog.setConversation(conversation);
        ConversationUtils.showDialog(pickLabelsDialog, getFragmentManager(), "PickLabelsDialog");
    }

    private void markSpam(ConversationLabel label) {
        List<String> recipientIds = new ArrayList<>(conversation.getRecipientList());

        // The spam id is appended; for example, ids [a, b] become [a, b, spamId] before setLabels
        // is called.
        recipientIds.add(label.getId());
        repository.getConversationRepo().setLabels(conversation, recipientIds);

        Analytics.trackEvent("Conversation list screen", "Conversation", "mark spam");
    }

    /**
     * The onX wrappers just delegate to the method that does the work, so each menu lambda has a
     * single target.
     */
    private void onUnspam(ConversationLabel spamLabel) {
        unmarkSpam(spamLabel);
    }

    private void unmarkSpam(ConversationLabel label) {
        List<String> recipientIds = new ArrayList<>(conversation.getRecipientList());
        recipientIds.remove(label.getId());
        repository.getConversationRepo().setLabels(conversation, recipientIds);

        Analytics.trackEvent("Conversation list screen", "Conversation", "mark unspam");
    }

    private void star(ConversationLabel label) {
        List<String> recipientIds = new ArrayList<>(conversation.getRecipientList());
        recipientIds.add(label.getId());
        repository.getConversationRepo().setLabels(conversation, recipientIds);
        Analytics.trackEvent("Conversation list screen", "Conversation", "star");
    }

    private void onMarkSpam(ConversationLabel spamLabel) {
        markSpam(spamLabel);
    }

    private void onStar(ConversationLabel starLabel) {
        star(starLabel);

    }

    private void onUnstar(ConversationLabel starLabel) {
        unstar(starLabel);
    }

    private void showDeleteConfirmation() {
        ConfirmationDialog deleteConfirmationDialog = new ConfirmationDialog();
        Bundle deleteConfirmationArgs = new Bundle();

        HashMap<String, String> vars = new HashMap<>();
        // The topic variable fills the conversation name into the confirmation message text.
        vars.put("topic", conversation.getFormattedName(false));

        deleteConfirmationArgs.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.delete_conversation_message));
        deleteConfirmationArgs.putSerializable("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", vars);
        deleteConfirmationArgs.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", getString(R.string.delete));
        deleteConfirmationArgs.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.delete_conversation_title));
        deleteConfirmationDialog.setArguments(deleteConfirmationArgs);
        // Nothing changes until the user confirms; cancelling the dialog leaves the conversation
        // as it was.
        deleteConfirmationDialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(Bundle arguments, boolean checked) {
                // As in archive, the conversation is marked read before it is deleted, and then
                // both change events are posted.
                repository.getConversationRepo().markConversationRead(conversation);
                repository.getConversationRepo().delete(conversation);

                Analytics.trackEvent("Conversation list screen", "Conversation", "delete");

                EventBus.getInstance().postConversationChanged(conversation.getConversationId());
                EventBus.getInstance().postConversationListChanged(repository.getAccountId());
            }
        });

        ConversationUtils.showDialog(deleteConfirmationDialog, getFragmentManager(), "deleteConversationConfirmationDialog");
    }

}
