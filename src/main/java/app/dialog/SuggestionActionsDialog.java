/*
 * Offers a single remove action for a suggested contact. Tapping it opens a ConfirmationDialog
 * whose contact_name variable carries the contact's display name. The confirmation listener asks
 * the ContactHider to hide the contact asynchronously, and once that completes the target Listener
 * receives onRemoveSuggestion. setContact must be called before the list or preview is built. The
 * contact survives re-creation in a HeavyState, and the graph injects fields after super.onCreate.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;

import app.chat.ContactHider;
import app.files.ConversationUtils;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ui.OptionListAdapter;

public class SuggestionActionsDialog extends ActionListDialog<SuggestionActionsDialog.Listener> {
    private static final String KEY_CONTACT = "io.veltedor.android.dialog.SuggestionActionsDialog.KEY_CONTACT";

    private AccountView contact;

    /**
     * Performs the asynchronous hide; it is set through SuggestionActionsBinder or by injection.
     */
    ContactHider suggestionRemover;

    VeltedorApplication app2;

    public SuggestionActionsDialog() {
    }

    private void removeSuggestion() {
        getTarget().onRemoveSuggestion(contact);
    }

    private void removeAndConfirm(Bundle params, boolean confirmed) {
        // subscribe is given only a completion action, so the listener is told only after the hide
        // finishes.
        suggestionRemover.hideContactsAsync(contact).subscribe(() -> removeSuggestion());
    }

    private void showRemoveDialog() {
        ConfirmationDialog confirmDialog = new ConfirmationDialog.ConfirmationDialogBuilder(getActivity())
                .setTitleRes(R.string.removeSuggestionTitle)
                .setMessageRes(R.string.removeSuggestionMessage)
                .setPositiveButtonRes(R.string.removeSuggestion)
                .putVariable("contact_name", contact.getDisplayName())
                .setListener((bundle, confirmed) -> removeAndConfirm(bundle, confirmed))
                .build();

        // Shown through the fragment manager under the tag removeSuggestedConversation.
        ConversationUtils.showDialog(confirmDialog, getFragmentManager(), "removeSuggestedConversation");
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>(
                Collections.singletonList(createAction(R.drawable.remove, R.string.removeSuggestion, this::showRemoveDialog)));

        return actions;
    }

    @Override
    protected int getMaxActions() {
        // Matches the single entry that buildActions adds.
        return 1;
    }

    @Override
    protected String getPreview() {
        // The header is the contact's display name, so contact must already be set or restored.
        return contact.getDisplayName();
    }

    public void setContact(AccountView contact) {
        this.contact = contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            contact = ((HeavyState<AccountView>) savedInstanceState.getParcelable(KEY_CONTACT)).getValue();
        }

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the fields it fills are not available during the base
        // class onCreate.
        VeltedorApplication.graph.inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_CONTACT, new HeavyState<>(contact));

        super.onSaveInstanceState(outState);
    }

    public interface Listener {
        void onRemoveSuggestion(AccountView contact);
    }
}
