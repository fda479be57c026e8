/*
 * Shows the app's accounts in a RecyclerView inside an alert dialog and passes the tapped account
 * to a Listener. The adapter is created in onCreate, after any restore, with selection enabled and
 * the current account id from the repository. onCreateDialog inflates the layout and attaches the
 * adapter to the list. The listener is set with setListener and survives re-creation wrapped in
 * HeavyState. No dismiss call follows a tap in this code; the Cancel button closes the dialog.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ConversationUtils;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.HeavyState;
import app.logging.Log2;
import ui.AccountListAdapter;

public class SelectAccountDialog extends BaseDialogFragment {
    private static final String KEY_LISTENER = "io.veltedor.android.dialog.SelectAccountDialog.KEY_LISTENER";

    private AccountListAdapter accountAdapter;
    private Listener listener;

    public SelectAccountDialog() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring the listener before the adapter is built means the click handler below finds
        // it after re-creation.
        if (savedInstanceState != null) {
            HeavyState<Listener> listenerState = savedInstanceState.getParcelable(KEY_LISTENER);

            listener = listenerState.getValue();
        }

        accountAdapter = new AccountListAdapter(getActivity(), new AccountListAdapter.Listener() {
            @Override
            public void onAccountClicked(AccountSession account) {
                // Reads the field at tap time rather than capturing it, so whatever listener is
                // current when the account is tapped is the one called.
                SelectAccountDialog.this.listener.onAccountSelected(account);
            }
        });
        accountAdapter.setSelectionEnabled(true);
        accountAdapter.setAccounts(app.getAccounts(), repository.getAccountId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.debug("onCreateDialog() %s", savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.select_account_dialog, null);
        // The view found by id is cast to RecyclerView, so the layout must hold one under
        // accountList.
        RecyclerView peopleList = (RecyclerView) ConversationUtils.findView(contentView, R.id.accountList);

        // A vertical linear layout manager is set before the adapter so the list can lay out its
        // rows.
        peopleList.setLayoutManager(new LinearLayoutManager(getActivity()));

        peopleList.setAdapter(accountAdapter);
        builder.setView(contentView);
        builder.setTitle(R.string.selectAccount);
        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_LISTENER, new HeavyState<>(listener));

        super.onSaveInstanceState(outState);
    }

    public interface Listener {
        void onAccountSelected(AccountSession account);
    }
}
